/*
 * Saves the insured person's contact data and correspondence address from the form, for the
 * CPF/CNPJ held in the session under GenericWebServiceManager.CPF_CNPJ. The contact update and the
 * address save are independent calls, each made only when its own fields are filled in, so the
 * first can succeed while the second fails. NUM_ENDERECO_ASSOCIADO decides whether an existing
 * address is changed or a new one is registered. Failures are reported as UnexpectedException.
 */
package br.com.evtavia.arealogada.service.segurado.usuario.processaction;

import javax.portlet.PortletSession;

import br.com.evtavia.arealogada.exception.AreaLogadaCriticaException;
import br.com.evtavia.arealogada.webservice.manager.GenericWebServiceManager;
import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;

import lumis.doui.processaction.GenericProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;

public class EnderecoSeguradoProcessActionhandler extends GenericProcessActionHandler {

	@Override
	public void processAction() throws PortalException {


		
		// Used only as a flag choosing between update and create; the id itself is never sent to
		// the service.
		String enderecoId = (String) getParameter("NUM_ENDERECO_ASSOCIADO");
		
		String logradouro = (String) getParameter("DSC_LOGRA_CORRESP");
		String numero = (String) getParameter("NUM_LOGRA_CORRESP");
		String complemento = (String) getParameter("DSC_COMPL_CORRESP");
		String bairro = (String) getParameter("NME_BAIRRO_CORRESP");
		String cidade = (String) getParameter("NME_CIDADE_CORRESP");
		String cep = (String) getParameter("NUM_CEP_CORRESP");
		String uf = (String) getParameter("SIG_UF_CORRESP");
		
		// Uses the "arealogada.CpfCnpj" key, not the "cpfCnpj" key that the account-creation
		// handler reads.
		String cpfCnpj = (String) douiContext.getRequest().getPortletSession().getAttribute(GenericWebServiceManager.CPF_CNPJ, PortletSession.APPLICATION_SCOPE);
		String telefone = (String) getParameter("NUM_TELEFONE_SEGDO");
		String emailAlternativo = (String) getParameter("DSC_EMAIL_ALTERN");
		String dtNascimento = (String) getParameter("DAT_NASC_SEGDO");
		
		
		try {
			
			// Both phone and alternative e-mail must be non-empty; the birth date is not checked
			// and is passed as it is, possibly null.
			if (telefone != null && !telefone.equals("") && emailAlternativo != null && !emailAlternativo.equals("")){
				WebServiceManagerFactory.getSeguradoServiceManager(douiContext.getRequest()).alterarDadosDoSegurado(cpfCnpj, emailAlternativo, telefone, dtNascimento);
			}
			
			// Complemento is the only address field that may be empty or null.
			if (logradouro != null && !logradouro.equals("") && numero != null && !numero.equals("") && bairro != null && !bairro.equals("") && cidade != null && !cidade.equals("") && cep != null && !cep.equals("") && uf != null && !uf.equals("")){
				// Example: with NUM_ENDERECO_ASSOCIADO set to any non-empty value, the address is
				// altered; when it is absent or empty, a new address is registered.
				if (enderecoId != null && !enderecoId.equals("")){
					WebServiceManagerFactory.getSeguradoServiceManager(douiContext.getRequest()).alterarEnderecoSegurado(cpfCnpj, logradouro, numero, complemento, bairro, cidade, cep, uf);
				}else{
					WebServiceManagerFactory.getSeguradoServiceManager(douiContext.getRequest()).cadastrarEnderecoSegurado(cpfCnpj, logradouro, numero, complemento, bairro, cidade, cep, uf);
				}
			}
			
		} catch (AreaLogadaCriticaException critica) {
			// Critique text from the service is kept; every other error is replaced by a generic
			// message and its cause is dropped.
			throw new UnexpectedException(critica.getMessage());
		} catch (Exception e) {
			throw new UnexpectedException("Ocorreu um erro inesperado. Por favor tente mais tarde.");
		}
	}

}
