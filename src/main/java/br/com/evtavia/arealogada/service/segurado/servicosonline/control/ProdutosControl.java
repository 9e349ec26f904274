/*
 * Builds the sub-controls that list the products of the logged-in customer's policies. It calls
 * the insured-service manager with the CPF/CNPJ from the application-scoped session and appends
 * any non-empty result. If the call throws a PortalException, it appends an <erros><erro> fragment
 * instead, and with no session value it appends nothing.
 */
package br.com.evtavia.arealogada.service.segurado.servicosonline.control;

import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;

import javax.portlet.PortletSession;

import lumis.doui.control.DataBoundControl;
import lumis.doui.source.Source;
import lumis.portal.PortalException;

public class ProdutosControl extends DataBoundControl <Source<?>>  {
	
	@Override
	public void buildSubControls() throws PortalException {
		String cpfCnpj = (String)douiContext.getRequest().getPortletSession().getAttribute("arealogada.CpfCnpj",PortletSession.APPLICATION_SCOPE);
		if (cpfCnpj != null) {
			try {
				String produtos = WebServiceManagerFactory.getSeguradoServiceManager(douiContext.getRequest()).retornaListaDeProdutosDasApolicesAssoc(cpfCnpj);
				if (produtos != null && !produtos.equals("")) {
					appendSubControls(produtos);
				}
			}
			catch(PortalException saude) {				
				appendSubControls("<erros><erro>"+saude.getMessage()+"</erro></erros>");
			}
		}
	}
}
