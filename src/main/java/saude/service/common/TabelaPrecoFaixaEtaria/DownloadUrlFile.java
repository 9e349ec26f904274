/*
 * Builds the download link for the age-band price table, choosing the file by the kind of
 * logged-in user. The session login is split on ":". An "empresa" login sends its company code,
 * and a "segurado" login sends product and beneficiary codes. Each goes to XmlFileEncript, whose
 * encrypted result becomes the "file" parameter of a relative download.jsp address carrying the
 * current channel id.
 */
package saude.service.common.TabelaPrecoFaixaEtaria;

import java.util.HashMap;

import javax.portlet.PortletSession;

import lumis.doui.DouiContext;
import lumis.portal.PortalException;

import saude.service.common.files.XmlFileEncript;
import saude.service.common.user.AbstractUser;

public class DownloadUrlFile {
	
	/**
	 * Service codes passed to getXMLEncriptDownload: one for segurado logins, one for empresa
	 * logins.
	 */
	private static String codServicoArquivoSegurado="TabelaPrecoFaixaEtariaSeg";
	private static String codServicoArquivoEmpresa="TabelaPrecoFaixaEtariaEmp";
	
	public static String gerarUrlDownloadFile(DouiContext douiContext) throws PortalException {
		String login=null;
		String url=null;
				
		XmlFileEncript xmlFileEncript= new XmlFileEncript ();
		
		if(douiContext.getRequest().getPortletSession().getAttribute(AbstractUser.USER_LOGIN_PORTLET_ATTRIBUTE_NAME, PortletSession.APPLICATION_SCOPE)!=null && 
				!douiContext.getRequest().getPortletSession().getAttribute(AbstractUser.USER_LOGIN_PORTLET_ATTRIBUTE_NAME, PortletSession.APPLICATION_SCOPE).toString().equals("")){
			
			login=douiContext.getRequest().getPortletSession().getAttribute(
					AbstractUser.USER_LOGIN_PORTLET_ATTRIBUTE_NAME, PortletSession.APPLICATION_SCOPE).toString();
			
		}
		//Obtendo o id da página que está o channel, que esta sendo executado.
		String channelId=douiContext.getRequest().getPageConfig().getChannelId();
		
		String[] codigo=null;
				
		if(login!=null)
			codigo=login.split(":");
		
		HashMap<String, String> parameters = new HashMap<String, String>();
				
		if(codigo!=null){
			// E.g. "empresa:4321" yields codEmpresa = "4321".
			if(codigo[0].equals("empresa")) {
				parameters.put("codEmpresa", codigo[1]);
				url="saude/service/common/files/download.jsp?channelId="+channelId+
				    "&file="+xmlFileEncript.getXMLEncriptDownload(codServicoArquivoEmpresa, parameters, douiContext.getRequest());
				
			} else if(codigo[0].equals("segurado")){
				// The segurado code packs the product in its first three characters and the
				// beneficiary after them, e.g. "segurado:001987654" gives codProduto "001" and
				// codBeneficiario "987654".
				parameters.put("codBeneficiario", codigo[1].substring(3));
				parameters.put("codProduto", codigo[1].substring(0,3));
				url="saude/service/common/files/download.jsp?channelId="+channelId+
				    "&file="+xmlFileEncript.getXMLEncriptDownload(codServicoArquivoSegurado, parameters, douiContext.getRequest());
			}
		}
		
		// Null when there is no login or the prefix is neither "empresa" nor "segurado".
		return url;
	}	
}
