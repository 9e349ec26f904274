/*
 * Takes a policy summary from the "apoliceBoletoEmAtraso" request parameter and resolves it
 * through ServOnlineProcessAction.apoliceDoSegurado. It stores the resolved value in the portlet
 * session under "arealogada.Apolice" and redirects to the overdue-boleto list interface.
 */
package br.com.evtavia.arealogada.service.segurado.minhasapolices.processaction;

import br.com.evtavia.arealogada.service.segurado.servicosonline.processaction.ServOnlineProcessAction;

import lumis.doui.processaction.GenericProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;

/**
 * A classe BoletoEmAtrasoProcessActionHandler.
 * 
 * Guarda a apolice na sessao e redireciona para a lista de boletos em atraso.
 */
public class BoletoEmAtrasoProcessActionHandler  extends GenericProcessActionHandler {

	/**
	 * Processa a action.
	 * 
	 * @throws PortalException
	 *             the portal exception
	 */
	@Override
	public void processAction() throws PortalException {
		
		try{
			
			String resumoApolice = (String) this.getParameter("apoliceBoletoEmAtraso");
	    	
	    	// When the parameter is absent, nothing is stored and no redirect is sent.
	    	if(resumoApolice != null){
				resumoApolice = ServOnlineProcessAction.apoliceDoSegurado(douiContext, resumoApolice);
				if(resumoApolice == null)
					throw new PortalException("Apólice não encontrada.");

				// The session receives the value returned by apoliceDoSegurado, not the raw
				// parameter.
				douiContext.getRequest().getPortletSession().setAttribute("arealogada.Apolice", resumoApolice, 1);

				IServiceInterfaceUrl url = this.getServiceInterfaceHyperLink("br.com.evtavia.arealogada.service.auto.boletoematraso.list");			
				douiContext.getActionResponse().sendRedirect(douiContext.getActionRequest().getContextPath() + "/" + url.toString());
	    	}
		}
		catch(Exception e){
			// Every failure, including the not-found error, is rethrown as a new PortalException
			// that carries only the message and drops the cause.
			throw new PortalException(e.getMessage());
		}
	}	
}
