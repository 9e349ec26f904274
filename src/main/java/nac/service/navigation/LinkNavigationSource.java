/*
 * Adds exactly one row element for a configured link. It copies the row's values across after
 * localizing the name, and the opening type chooses whether an href, a target or an onClick is
 * written.
 */
package nac.service.navigation;

import lumis.doui.DouiContext;
import lumis.doui.source.ISourceData;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.manager.ManagerFactory;
import lumis.util.IResource;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class LinkNavigationSource implements INavigationSource{
	public void setNavigationData(DouiContext douiContext, ISourceData row, Node dataNode) throws PortalException {
		try{
			IResource resource =  douiContext.getRequest().getServiceConfig().getResource();

			//Create a row node
			Node navigationItemNode = XmlUtil.addNode(dataNode,"row");

			//Column of navigation file
			// id|name|description|position|parentId|href|target|image|onClick
			String navId = (String)row.get("navigationId",String.class);

			String name = (String)row.get("name",String.class);
			name = ManagerFactory.getLocalizationManager().localize(name,resource,douiContext.getRequest().getSessionConfig().getLocale());

			// Unlike the channel tree source, these values get no defaults, so null fields are
			// passed straight on to addTextNode.
			String description = (String)row.get("description",String.class);
			String position = (String)row.get("position",String.class);
			String parentId = (String)row.get("parentId",String.class);
			String url = (String)row.get("url",String.class);
			String popUpProperties = (String)row.get("popUpProperties",String.class);
			String image = (String)row.get("image", String.class);


			// A missing openingType means the link opens in the same window.
			int openingType =  OPENING_TYPE_SAME_WINDOW ;
			Integer openingTypeInteger = (Integer)row.get("openingType",Integer.class);
			if(openingTypeInteger!=null)
				openingType = openingTypeInteger.intValue();

			//Add the attributes to the row node
			XmlUtil.addTextNode(navigationItemNode,"id",navId);
			XmlUtil.addTextNode(navigationItemNode,"name",name);
			XmlUtil.addTextNode(navigationItemNode,"description",description);
			XmlUtil.addTextNode(navigationItemNode,"position",position);
			XmlUtil.addTextNode(navigationItemNode,"parentId",parentId);
			XmlUtil.addTextNode(navigationItemNode, "image", image);

			if (openingType == OPENING_TYPE_SAME_WINDOW){
				XmlUtil.addTextNode(navigationItemNode,"href",url);
			}else if (openingType == OPENING_TYPE_NEW_WINDOW){
				XmlUtil.addTextNode(navigationItemNode,"href",url);
				XmlUtil.addTextNode(navigationItemNode,"target","_blank");
			}else if (openingType == OPENING_TYPE_POP_UP){
				// The url is still written as href because the onClick handler opens this.href.
				// The popup features text is used verbatim, and returning false stops the normal
				// navigation.
				String onClick = "window.open(this.href,'pop','"+ popUpProperties + "'); return false;";
				XmlUtil.addTextNode(navigationItemNode,"onClick",onClick);
				XmlUtil.addTextNode(navigationItemNode, "href", url);
			}
		}catch(PortalException e){
			// PortalExceptions propagate unchanged; any other exception is wrapped in
			// UnexpectedException.
			throw e;
		}
		catch(Exception e){
			throw new UnexpectedException(e);
		}
	}
}
