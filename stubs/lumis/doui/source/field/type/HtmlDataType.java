/* Stand-in for the portal server (not here): a source field data type. */
package lumis.doui.source.field.type;

public class HtmlDataType implements ISourceFieldDataType {
	/** An html field's value. */
	public static class Data {
		private final String html;

		public Data(String html) {
			this.html = html;
		}

		@Override
		public String toString() {
			return html;
		}
	}
}
