/* Stand-in for the portal server (not here): a field holding a channel. */
package lumis.doui.source.field.type;

public class ChannelDataType implements ISourceFieldDataType {
	/** A channel field's value. */
	public static class Data {
		private final String id;

		public Data(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
