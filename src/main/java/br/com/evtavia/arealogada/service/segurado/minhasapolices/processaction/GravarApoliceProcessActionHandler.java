/*
 * Resolves a chosen policy summary through ServOnlineProcessAction.apoliceDoSegurado and stores it
 * in the portlet session. It goes under "arealogada.cadastronegocio" when the XML holds a
 * business-registration contract number, and under "arealogada.Apolice" otherwise. Each branch
 * clears the other key. It then picks a product interface from the origin-system code and
 * redirects there, unless a caller-supplied redirectUrl passes a local-destination check.
 */
package br.com.evtavia.arealogada.service.segurado.minhasapolices.processaction;

import br.com.evtavia.arealogada.service.segurado.servicosonline.processaction.ServOnlineProcessAction;

import lumis.doui.processaction.GenericProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;
import lumis.util.XmlUtil;

import org.apache.commons.lang.StringUtils;

/**
 * A classe GravarApoliceProcessActionHandler.
 * 
 * Guarda na sessao a apolice ou o cadastro de negocio escolhido e redireciona
 * para a interface do produto correspondente.
 */
public class GravarApoliceProcessActionHandler  extends GenericProcessActionHandler {

	/**
	 * Processa a action.
	 * 
	 * @throws PortalException
	 *             the portal exception
	 */
	@Override
	public void processAction() throws PortalException {
		
		try{
			
			String resumoApolice = (String) this.getParameter("resumoApolice");
	    	String redirectUrl = (String) this.getParameter("redirectUrl");
	    	
	    	// Without a summary parameter, the action stores nothing and sends no redirect.
	    	if(resumoApolice != null){
	    		resumoApolice = ServOnlineProcessAction.apoliceDoSegurado(douiContext, resumoApolice);
	    		if(resumoApolice == null)
	    			throw new PortalException("Apólice não encontrada.");

	    		// A non-empty CADASTRO_NEGOCIO/NUM_CONTRATO marks a business registration, which
	    		// always goes to the auto interface.
	    		String cadastroNegocio = XmlUtil.getTextContent(XmlUtil.selectSingleNode("CADASTRO_NEGOCIO/NUM_CONTRATO", XmlUtil.getDocument(resumoApolice)));
	    		IServiceInterfaceUrl url;
	    		
	    		if(StringUtils.isNotEmpty(cadastroNegocio)){
					
					douiContext.getRequest().getPortletSession().setAttribute("arealogada.cadastronegocio", resumoApolice, 1);
					douiContext.getRequest().getPortletSession().setAttribute("arealogada.Apolice", null, 1);

					// The target id is the current service id plus a suffix, so service id "svc"
					// gives "svc.auto".
					url = this.getServiceInterfaceHyperLink(this.douiContext.getRequest().getServiceConfig().getId()+ "." + "auto");
	    		}
	    		else{
					
					douiContext.getRequest().getPortletSession().setAttribute("arealogada.Apolice", resumoApolice, 1);
					douiContext.getRequest().getPortletSession().setAttribute("arealogada.cadastronegocio", null, 1);
					
					String produto = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/COD_SISTEMA_ORIGEM", XmlUtil.getDocument(resumoApolice)));

					// Code "3" maps to residencial and "2" to ric. Any other code falls back to
					// auto.
					if(produto.equals("3")){
						url = this.getServiceInterfaceHyperLink(this.douiContext.getRequest().getServiceConfig().getId()+ "." + "residencial");
					}
					else if(produto.equals("2")){
						url = this.getServiceInterfaceHyperLink(this.douiContext.getRequest().getServiceConfig().getId()+ "." + "ric");
					}
					else{
						url = this.getServiceInterfaceHyperLink(this.douiContext.getRequest().getServiceConfig().getId()+ "." + "auto");
					}
	    		}			
				
	    		// The caller's redirectUrl is appended to the context path without a slash and
	    		// wins only when the combined path passes isDestinoLocal. Otherwise the product
	    		// link is used.
	    		if (redirectUrl != null && !redirectUrl.isEmpty() && isDestinoLocal(douiContext.getActionRequest().getContextPath() + redirectUrl)) {
	    			douiContext.getActionResponse().sendRedirect(douiContext.getActionRequest().getContextPath() + redirectUrl);
	    		} else {
	    			douiContext.getActionResponse().sendRedirect(douiContext.getActionRequest().getContextPath() + "/" + url.toString());
	    		}
	    	}
		}
		catch(Exception e){
			// Any failure is rethrown with only its message, losing the original cause.
			throw new PortalException(e.getMessage());
		}
	}	

	/**
	 * Indica se o destino permanece no mesmo host (sem esquema nem autoridade).
	 */
	private static boolean isDestinoLocal(String destino) {
		// Whitespace and control characters are stripped first, so "/\t/host" is tested as
		// "//host".
		String normalizado = destino.replaceAll("[\\s\\p{Cntrl}]", "");
		// Rejects values starting with two slashes or backslashes, or with a scheme such as
		// "http:". With context "/portal" and redirectUrl "/x", "/portal/x" passes. (?s) lets ".*"
		// cross line breaks.
		return !normalizado.matches("(?s)([/\\\\]{2}|[a-zA-Z][a-zA-Z0-9+.\\-]*:).*");
	}
}
