/* Stand-in for the portal server (not here): the menu of the portal's navigation service. Its items
 * are the service instance's <navigationItem> elements in the stand-in data file (attributes as the
 * item's fields: navigationId, name, position, openingType, typeClassName...); each is given, in
 * order, to the navigation source its typeClassName names, which adds the item's row to the menu's
 * data or leaves it out. */
package lumis.service.navigation;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import lumis.doui.control.Control;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.standin.PortalState;
import lumis.standin.Row;
import lumis.util.XmlUtil;

public class NavigationControl extends Control {
	public void setRenderData() throws PortalException {
		super.setRenderData();
		Element data = XmlUtil.addNode(controlDefinitionNode, "data");
		for (Node item : XmlUtil.selectNodes("navigationItem", PortalState.get().find("serviceInstance", douiContext.getRequest().getServiceInstanceConfig().getId()))) {
			Row row = new Row();
			for (int i = 0; i < item.getAttributes().getLength(); i++)
				row.put(item.getAttributes().item(i).getNodeName(), item.getAttributes().item(i).getNodeValue());
			try {
				((INavigationSource) Class.forName(((Element) item).getAttribute("typeClassName")).getDeclaredConstructor().newInstance()).setNavigationData(douiContext, row, data);
			} catch (ReflectiveOperationException e) {
				throw new UnexpectedException(e);
			}
		}
	}
}
