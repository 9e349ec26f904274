/* Stand-in for the portal server (not here): a source whose data is a list of rows. */
package lumis.doui.source;

import org.w3c.dom.Element;

import lumis.doui.DouiContext;
import lumis.doui.source.field.ITabularSourceField;

public class TabularSource<F extends ITabularSourceField> extends Source<F> {
	public TabularSource(Element definition, DouiContext douiContext) {
		super(definition, douiContext);
		data = new TabularData();
	}

	@Override
	public TabularData getData() {
		return (TabularData) data;
	}
}
