/*
 * Builds the download link for the table file offered to a logged-in "prestador". The login is
 * read from the application-scoped portlet session and split on ":". Its code is passed to
 * XmlFileEncript, which produces the encrypted "file" parameter. That parameter is appended,
 * together with the current channel id, to a relative download.jsp address.
 */
package saude.service.common.DiariasTaxas;

import java.util.HashMap;

import javax.portlet.PortletSession;

import lumis.doui.DouiContext;
import lumis.portal.PortalException;

import saude.service.common.files.XmlFileEncript;
import saude.service.common.user.AbstractUser;

public class DownloadUrlFileDiarias {
	
	
	/**
	 * Passed as the first argument to getXMLEncriptDownload, alongside the parameter map.
	 */
	private static String tabelaServicoDTSasTuss = "TabelaServicoDTSasTuss";
	
	/**
	 * Monta a url de download do arquivo
	 * @param douiContext
	 * @return String - url para download do arquivo.
	 * @throws PortalException
	 */
	public static String gerarUrlDownloadFile(DouiContext douiContext) throws PortalException {
		
		String login = null;
		String url   = null;
				
		XmlFileEncript xmlFileEncript = new XmlFileEncript();
		
		// A login counts only if the attribute is non-null and its string form is not empty.
		if (douiContext.getRequest().getPortletSession().getAttribute(AbstractUser.USER_LOGIN_PORTLET_ATTRIBUTE_NAME, PortletSession.APPLICATION_SCOPE) != null && 
			!douiContext.getRequest().getPortletSession().getAttribute(AbstractUser.USER_LOGIN_PORTLET_ATTRIBUTE_NAME, PortletSession.APPLICATION_SCOPE).toString().equals("")){
			
			login = douiContext.getRequest().getPortletSession().getAttribute(
					AbstractUser.USER_LOGIN_PORTLET_ATTRIBUTE_NAME, PortletSession.APPLICATION_SCOPE).toString();
			
		}
		
		// Obtendo o id da página que está o channel, que esta sendo executado.
		String channelId = douiContext.getRequest().getPageConfig().getChannelId();
		
		String[] codigo = null;
				
		if (login != null) {
			// The login is read as "type:code", e.g. "prestador:12345" gives codigo =
			// ["prestador", "12345"].
			codigo = login.split(":");
		}
		
		HashMap<String, String> parameters = new HashMap<String, String>();
				
		// With no login or any other prefix, url stays null and null is returned.
		if (codigo != null && codigo[0].equals("prestador")) {
			parameters.put("codPrestador", codigo[1]);
			url = "saude/service/common/files/download.jsp?channelId=" + channelId +
			      "&file=" + xmlFileEncript.getXMLEncriptDownload(tabelaServicoDTSasTuss, parameters, douiContext.getRequest());
		}
		
		return url;
	}	
}
