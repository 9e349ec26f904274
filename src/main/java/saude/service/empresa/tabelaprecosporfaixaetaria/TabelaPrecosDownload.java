/*
 * Builds a navigation row that links to the price-table download for the logged-in user's company.
 * setNavigationData gets the link from gerarUrlDownloadFile, copies id, localized name,
 * description, position, parent id and image from the source data into a new row element, and adds
 * href, target or onClick according to openingType. When no login is stored, no row is added.
 */
package saude.service.empresa.tabelaprecosporfaixaetaria;

import java.util.HashMap;

import javax.portlet.PortletSession;

import lumis.doui.DouiContext;
import lumis.doui.source.ISourceData;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.manager.ManagerFactory;
import lumis.util.IResource;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

import saude.service.common.files.XmlFileEncript;
import saude.service.common.navigation.INavigationSource;
import saude.service.common.user.AbstractUser;

public class TabelaPrecosDownload implements INavigationSource {
	
	/**
	 * Service code passed to XmlFileEncript along with the company code when the download token is
	 * built.
	 */
	private String codServicoArquivo = "TabelaPrecoFaixaEtariaEmp";
	
	public TabelaPrecosDownload() {
		
	}
	@Override
	public void setNavigationData(DouiContext douiContext, ISourceData sourceData,Node rowsNode) throws PortalException {
		
		try {
			
			final String url = gerarUrlDownloadFile(douiContext);
			// A null URL means the session holds no usable login, so nothing is appended to
			// rowsNode.
			if (url == null) {
				return;
			}
			
			final IResource resource = douiContext.getRequest().getServiceConfig().getResource();
			
			Node rowNode = XmlUtil.addNode(rowsNode, "row");
			final String id = sourceData.get("navigationId", String.class);
			final String name = ManagerFactory.getLocalizationManager().localize(
					sourceData.get("name", String.class),
					resource,
					douiContext.getRequest().getSessionConfig().getLocale());
			final String description = sourceData.get("description", String.class);
			final String position = sourceData.get("position", String.class);
			final String parentId = sourceData.get("parentId", String.class);
			final String popupProperties = sourceData.get("popUpProperties", String.class);
			final String image = sourceData.get("image", String.class);
			
			// A missing openingType counts as 0, a plain link.
			int openingType = 0;
			
			Integer openingTypeInteger = sourceData.get("openingType", Integer.class);
			if (openingTypeInteger != null) {
				openingType = openingTypeInteger;
			}

			XmlUtil.addTextNode(rowNode, "id", id);
			XmlUtil.addTextNode(rowNode, "name", name);
			XmlUtil.addTextNode(rowNode, "description", description);
			XmlUtil.addTextNode(rowNode, "position", position);
			XmlUtil.addTextNode(rowNode, "parentId", parentId);
			XmlUtil.addTextNode(rowNode, "image", image);
			
			// Value 0 sets only href; 1 adds target _blank; 2 adds an onClick that opens a window
			// named pop with popUpProperties and cancels normal navigation; any other value gets
			// no href.
			if(openingType == 0){
				XmlUtil.addTextNode(rowNode, "href", url);
			}else if(openingType == 1){
				XmlUtil.addTextNode(rowNode, "href", url);
				XmlUtil.addTextNode(rowNode, "target", "_blank");
			}else if(openingType == 2){
				String onClick = "window.open(this.href,'pop','" + popupProperties + "'); return false;";
				XmlUtil.addTextNode(rowNode, "onClick", onClick);
				XmlUtil.addTextNode(rowNode, "href", url);
			}
			
			
			
		 }catch (PortalException e) {
			throw e;
		} catch (Exception e) {
			// Any other exception, such as an index failure on a malformed login, is wrapped in
			// UnexpectedException.
			throw new UnexpectedException(e);
		}
	}
	
	private String gerarUrlDownloadFile(DouiContext douiContext) throws PortalException{
			String user = null;
			// The login counts only if the application-scoped attribute is non-null and its text
			// is non-empty.
			if((douiContext.getRequest().getPortletSession().getAttribute(AbstractUser.USER_LOGIN_PORTLET_ATTRIBUTE_NAME,PortletSession.APPLICATION_SCOPE) != null)
			&& (!douiContext.getRequest().getPortletSession().getAttribute(AbstractUser.USER_LOGIN_PORTLET_ATTRIBUTE_NAME, PortletSession.APPLICATION_SCOPE).toString().equals(""))){
				user = douiContext.getRequest().getPortletSession().getAttribute(AbstractUser.USER_LOGIN_PORTLET_ATTRIBUTE_NAME, PortletSession.APPLICATION_SCOPE).toString();
			}
			
			String channelID = douiContext.getRequest().getPageConfig().getChannelId();
			
			if (user == null) {
				return null;
			}
			// The login is split on colons and the second part is used as the company code, so
			// "abc:123" gives "123"; a login with no colon fails at this index.
			final String[] codigoEmpresa = user.split(":");
			
			
	        
	        HashMap<String, String> map = new HashMap<String, String>();
	        map.put("codEmpresa", codigoEmpresa[1]);

	        XmlFileEncript file = new XmlFileEncript();
	        // The result is a relative link to download.jsp that carries the page's channel id and
	        // the token from getXMLEncriptDownload.
	        String url = "saude/service/common/files/download.jsp?channelId="+channelID+"&file=" +
	                file.getXMLEncriptDownload(
                    this.codServicoArquivo, map, douiContext.getRequest());
	    
	      return url;
}
}
