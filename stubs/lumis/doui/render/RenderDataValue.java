/* Stand-in for the portal server (not here): a value a post-load processor puts in a row for the
 * render data (its XML is written as it is). */
package lumis.doui.render;

public class RenderDataValue {
	private final Object value;

	public RenderDataValue(Object value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
