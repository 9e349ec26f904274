/*
 * Builds the sub-controls that list the logged-in customer's policies for one product. It reads
 * the CPF/CNPJ from the application-scoped portlet session and the "produto" request parameter,
 * then asks the insured-service manager for the matching list. A PortalException becomes an
 * <erros><erro> fragment holding its message.
 */
package br.com.evtavia.arealogada.service.segurado.servicosonline.control;

import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;

import javax.portlet.PortletSession;

import lumis.doui.control.DataBoundControl;
import lumis.doui.source.Source;
import lumis.portal.PortalException;

public class ApolicesControl extends DataBoundControl  <Source<?>>  
{
	@Override
	public void buildSubControls() throws PortalException {
		String cpfCnpj = (String)douiContext.getRequest().getPortletSession().getAttribute("arealogada.CpfCnpj",PortletSession.APPLICATION_SCOPE);		
		String codigoDeOrigemDoSistema = douiContext.getRequest().getParameter("produto") == null ? "" : douiContext.getRequest().getParameter("produto");
		// A missing parameter was already turned into an empty string, so this test skips the call
		// when there is no session value or no product code.
		if (cpfCnpj != null && codigoDeOrigemDoSistema != null && !codigoDeOrigemDoSistema.equals("")) {
			try {
				String apolices = WebServiceManagerFactory.getSeguradoServiceManager(douiContext.getRequest()).retornaListaDeApolicesAssociadasPorCodigoDoSistemaDeOrigem(cpfCnpj,codigoDeOrigemDoSistema);
				if (apolices != null && !apolices.equals("")) {
					appendSubControls(apolices);
				}				
			} catch (PortalException e) {				
				appendSubControls("<erros><erro>"+e.getMessage()+"</erro></erros>");
			}			
		}
	}
}
