/* Stand-in for the portal server (not here): a source whose data is a list of rows. */
package lumis.doui.source;

import org.w3c.dom.Node;


import lumis.doui.source.field.ITabularSourceField;
import lumis.portal.PortalException;

public class TabularSource<F extends ITabularSourceField> extends Source<F> {
	public TabularSource(Node definitionNode, ISourceContext sourceContext) {
		super(definitionNode, sourceContext);
		data = new TabularData();
	}

	@Override
	public TabularData getData() throws PortalException {
		return (TabularData) data;
	}

	/** The rows a page shows: the definition's maxRows attribute, 0 (all) when absent. */
	public int getMaxRows() {
		String maxRows = definition == null ? "" : definition.getAttribute("maxRows");
		return maxRows.isEmpty() ? 0 : Integer.parseInt(maxRows);
	}
}
