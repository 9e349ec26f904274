/* Stand-in for the portal server (not here): a date field; its value is a date. */
package lumis.doui.source.field.type;

public class DateDataType implements ISourceFieldDataType {
	/** A date field's value. */
	public static class Data extends java.util.Date {
		private static final long serialVersionUID = 1L;

		public Data(long time) {
			super(time);
		}
	}
}
