/*
 * Turns one navigation row into a "row" element under the given data node, with text children for
 * its id, localized name, description, position, parent id and image. The row's opening type
 * decides how the link is written. Checked exceptions other than PortalException are wrapped in
 * UnexpectedException.
 */
package saude.service.common.navigation;

import lumis.doui.DouiContext;
import lumis.doui.source.ISourceData;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.manager.ManagerFactory;
import lumis.util.IResource;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class LinkNavigationSource implements INavigationSource {
	public void setNavigationData(DouiContext douiContext, ISourceData row, Node dataNode) throws PortalException {
		try {
			IResource resource = douiContext.getRequest().getServiceConfig().getResource();
			Node rowNode = XmlUtil.addNode(dataNode, "row");
			String id = (String) row.get("navigationId", String.class);
			// The stored name goes through the localization manager with the service's resource
			// and the session locale, so a resource key comes out as text in the user's language.
			String name = ManagerFactory.getLocalizationManager().localize((String) row.get("name", String.class),
					resource, douiContext.getRequest().getSessionConfig().getLocale());
			String description = (String) row.get("description", String.class);
			String position = (String) row.get("position", String.class);
			String parentId = (String) row.get("parentId", String.class);
			String url = (String) row.get("url", String.class);
			String popUpProperties = (String) row.get("popUpProperties", String.class);
			String image = (String) row.get("image", String.class);
			// A missing openingType counts as 0, a plain link.
			int openingType = 0;
			Integer openingTypeInteger = (Integer) row.get("openingType", Integer.class);

			if (openingTypeInteger != null) {
				openingType = openingTypeInteger.intValue();
			}
			XmlUtil.addTextNode(rowNode, "id", id);
			XmlUtil.addTextNode(rowNode, "name", name);
			XmlUtil.addTextNode(rowNode, "description", description);
			XmlUtil.addTextNode(rowNode, "position", position);
			XmlUtil.addTextNode(rowNode, "parentId", parentId);
			XmlUtil.addTextNode(rowNode, "image", image);
			// 0 writes only href, 1 adds target _blank, 2 adds a pop-up onClick; any other value
			// writes no href at all.
			if (openingType == 0) {
				XmlUtil.addTextNode(rowNode, "href", url);
			} else {
				if (openingType == 1) {
					XmlUtil.addTextNode(rowNode, "href", url);
					XmlUtil.addTextNode(rowNode, "target", "_blank");
				} else {
					if (openingType == 2) {
						// Example: popUpProperties "width=400" gives
						// window.open(this.href,'pop','width=400'); return false; and the return
						// false keeps the browser from also following the href.
						String onClick = "window.open(this.href,'pop','" + popUpProperties + "'); return false;";
						XmlUtil.addTextNode(rowNode, "onClick", onClick);
						XmlUtil.addTextNode(rowNode, "href", url);
					}
				}
			}
		} catch (PortalException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}
}
