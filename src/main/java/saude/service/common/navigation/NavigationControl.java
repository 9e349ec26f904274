/*
 * Data-bound control that renders navigation rows as XML. loadFromRequest marks its source for
 * loading. setRenderData then reads the tabular data and, for each row, picks an INavigationSource
 * implementation from the row's type. That implementation appends its own elements under a single
 * "data" node of the control definition.
 */
package saude.service.common.navigation;

import lumis.doui.control.DataBoundControl;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class NavigationControl extends DataBoundControl {
	public void loadFromRequest() throws PortalException {
		Source source = getSource();
		// Loading is switched on here so the source fetches the rows that setRenderData reads.
		source.setLoad(true);
	}

	public void setRenderData() throws PortalException {
		try {
			TabularSource source = (TabularSource) getSource();
			TabularData tabularData = source.getData();
			// With no rows, no data node is added at all.
			if (!tabularData.isEmpty()) {
				Node controlDataNode = XmlUtil.addNode(this.controlDefinitionNode, "data");
				INavigationSource navigationSource = null;
				for (ISourceData row : tabularData.getRows()) {
					// type 0: custom class, 1: link, 2: channel tree
					int type = ((Integer) row.get("type", Integer.class)).intValue();
					String implementationClass = null;
					if (type == 0) {
						implementationClass = (String) row.get("typeClassName", String.class);
					} else if (type == 1) {
						implementationClass = "saude.service.common.navigation.LinkNavigationSource";
					} else if (type == 2) {
						implementationClass = "saude.service.common.navigation.ChannelTreeNavigationSource";
					}
					try {
						// A new instance is made per row by reflection, so a type 0 row may name
						// any class that implements INavigationSource and has a public no-argument
						// constructor.
						navigationSource = (INavigationSource) Class.forName(implementationClass).newInstance();
					} catch (Exception e) {
						// Reflection failures become a PortalException that carries the class
						// name, which identifies the failing row.
						throw new PortalException(e.getLocalizedMessage() + ":" + implementationClass);
					}
					navigationSource.setNavigationData(this.douiContext, row, controlDataNode);
				}
			}
		} catch (PortalException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}
}
