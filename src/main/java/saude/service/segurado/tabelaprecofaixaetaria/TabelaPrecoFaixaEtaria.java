/*
 * Adds one navigation row under dataNode whose link downloads a file for the logged-in user.
 * setNavigationData copies the row's display fields into a new row node, then sets href, plus
 * target or onClick, according to the opening type. gerarUrlDownloadFile takes the login from the
 * portlet session and splits two codes out of it. It passes them, with codServicoArquivo, to
 * XmlFileEncript, which yields the encrypted file argument of a download.jsp URL on the current
 * channel.
 */
package saude.service.segurado.tabelaprecofaixaetaria;

import java.util.HashMap;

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

public class TabelaPrecoFaixaEtaria implements INavigationSource{

	/**
	 * Service code passed to getXMLEncriptDownload; every URL built here carries it.
	 */
	private String codServicoArquivo = "TabelaPrecoFaixaEtariaSeg";

	@SuppressWarnings("unused")
	public void setNavigationData(DouiContext douiContext, ISourceData row,Node dataNode) throws PortalException{

		try	{

			// The URL is built before any row field is read; without a login the row is left out.
			String url = gerarUrlDownloadFile(douiContext);
			if (url == null) {
				return;
			}
			IResource resource = douiContext.getRequest().getServiceConfig().getResource();

			Node rowNode = XmlUtil.addNode(dataNode, "row");

			String navId = (String)row.get("navigationId", String.class);
			// The stored name is localized against the service config's resource in the session
			// locale.
			String name = ManagerFactory.getLocalizationManager().localize( (String)row.get("name", String.class), resource, douiContext.getRequest().getSessionConfig().getLocale() );
			String description = (String)row.get("description", String.class);
			String position = (String)row.get("position", String.class);
			String parentId = (String)row.get("parentId", String.class);
			String popUpProperties = (String)row.get("popUpProperties", String.class);
			String image = (String)row.get("image", String.class);

			int openingType = 0; //0: open in same window; 1: open in new window; 2: open in popup window (specify the parameters property)
			// A missing openingType keeps the default 0, so the row opens in the same window.
			Integer _openingType = (Integer)row.get("openingType", Integer.class);
			if (_openingType != null) openingType = _openingType;

			XmlUtil.addTextNode(rowNode, "id", navId);
			XmlUtil.addTextNode(rowNode, "name", name);
			XmlUtil.addTextNode(rowNode, "description", description);
			XmlUtil.addTextNode(rowNode, "position", position);
			XmlUtil.addTextNode(rowNode, "parentId", parentId);
			XmlUtil.addTextNode(rowNode, "image", image);

			// Any openingType other than 0, 1 or 2 writes a row with no href at all.
			if(openingType == 0)	{
				XmlUtil.addTextNode(rowNode, "href", url);
			}
			else if(openingType == 1)	{
				XmlUtil.addTextNode(rowNode, "href", url);
				XmlUtil.addTextNode(rowNode, "target", "_blank");
			}
			else if(openingType == 2)	{
				// popUpProperties goes verbatim into the window.open features; return false stops
				// the browser from also following href.
				String onClick = "window.open(this.href,'pop','" + popUpProperties + "'); return false;";
				XmlUtil.addTextNode(rowNode, "onClick", onClick);
				XmlUtil.addTextNode(rowNode, "href", url);
			}

		}
		catch (PortalException e){
			
			// PortalException passes through unchanged; any other exception is wrapped in
			// UnexpectedException below.
			throw e;
		}
		catch (Exception e){

			throw new UnexpectedException(e);
		}

	}

	private String gerarUrlDownloadFile(DouiContext douiContext) throws PortalException {

		String login = null;

		// A missing or empty attribute leaves login null, and the row gets no link.
		if(douiContext.getRequest().getPortletSession().getAttribute(AbstractUser.USER_LOGIN_PORTLET_ATTRIBUTE_NAME, 1)!= null
				&& !douiContext.getRequest().getPortletSession().getAttribute(AbstractUser.USER_LOGIN_PORTLET_ATTRIBUTE_NAME, 1).toString().equals("")) 	{
			login = douiContext.getRequest().getPortletSession().getAttribute(AbstractUser.USER_LOGIN_PORTLET_ATTRIBUTE_NAME, 1).toString();
		}

		String channelId = douiContext.getRequest().getPageConfig().getChannelId();

		if (login == null) {
			return null;
		}
		// If login has no colon, this line or the next throws, and setNavigationData wraps that in
		// an UnexpectedException.
		String[] codigo = login.split(":");
		HashMap<String, String> parameters = new HashMap<String,String>();

		// Only the second colon-separated part is used: login "x:123456789" gives codProduto "123"
		// and codBeneficiario "456789"; a part shorter than three characters makes substring
		// throw.
		parameters.put("codBeneficiario", codigo[1].substring(3));
		parameters.put("codProduto", codigo[1].substring(0, 3));

		XmlFileEncript xmlFileEncript = new XmlFileEncript();

		// The path carries no leading slash, and channelId and the encrypted file value are
		// concatenated as they are.
		String url = 
				"saude/service/common/files/download.jsp?channelId=" + channelId +
				"&file=" + xmlFileEncript.getXMLEncriptDownload(codServicoArquivo, parameters, douiContext.getRequest());

		return url;

	}


}
