/*
 * Records a change to the insured person's email and mobile number. It requires a CPF/CNPJ filter
 * and both fields, reads the current data from the web service and rejects input that changes
 * nothing. It then sends the new contact data, and only on a non-null reply fills the history
 * parameters (operator, insured person, date, old and new values) and lets the table-add base
 * handler insert the record. Every failure path throws a PortalException carrying a user-facing
 * message.
 */
package br.com.evtavia.arealogada.service.centraldeatendimento.processaction;

import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;
import br.com.evtavia.arealogada.webservice.manager.bean.DadosSegurado;

import java.util.Date;

import lumis.doui.table.TableAddDataProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.user.UserConfig;

public class AddHistoricoAlteracaoProcessAction extends
		TableAddDataProcessActionHandler {

	@Override
	public void processAction() throws PortalException {
		// The CPF/CNPJ comes from the screen's filter request parameter, not from the submitted
		// form fields.
		String cpfCnpj = (String) douiContext.getRequest().getParameter("filters.cpfCnpj.value");
		if(cpfCnpj != null){
			cpfCnpj = cpfCnpj.replaceAll("[^0-9]","");
			StringBuilder erro = new StringBuilder();
			String novoEmail = (String) getParameter("email",String.class);
			String novoCelular = (String) getParameter("celular",String.class);
			
			if(novoEmail == null){
				erro.append("E-mail: campo obrigatório.\n");
			} 
			if(novoCelular == null){
				erro.append("Telefone celular: campo obrigatório.");
			}
			// Both missing-field messages are collected first, so the user sees every problem in
			// one error.
			if(erro.length() > 0){
				throw new PortalException(erro.toString());
			}
			
			DadosSegurado dados = WebServiceManagerFactory.getCentralAtendimentoManager().getDadosSegurado(cpfCnpj);
			if(dados != null){
				// The mobile number is reduced to digits before comparing with stored data; "(21)
				// 98765-4321" becomes "21987654321", split below into DDD "21" and number
				// "987654321". Fewer than two digits makes substring throw.
				novoCelular = novoCelular.replaceAll("[^0-9]","");
				if(novoCelular.equals(dados.getCelular()) && novoEmail.equals(dados.getEmail())){
					throw new PortalException("Nenhuma informação alterada");	
				} else {
					String ddd = novoCelular.substring(0, 2);
					String numero = novoCelular.substring(2);
					String retornWs = WebServiceManagerFactory.getCentralAtendimentoManager().alterarDadosContatoSegurado(cpfCnpj, novoEmail, ddd, numero);
					// A null reply is treated as the service being unavailable, and no history row
					// is written; history is saved only after the service accepts the change.
					if(retornWs != null){
						UserConfig user = ManagerFactory.getUserManager().get(sessionConfig, sessionConfig.getUserId(), transaction);
						setParameter("nomeOperador",user.getFullName());
						setParameter("idOperador",sessionConfig.getUserId());
						setParameter("cpfCnpjSegurado",cpfCnpj);
						setParameter("nomeSegurado",dados.getNomeSegurado());
						setParameter("dataAlteracao",new Date());
						// Null previous values are stored as empty strings.
						setParameter("emailAnterior",dados.getEmail()!=null?dados.getEmail():"");
						setParameter("emailNovo",novoEmail);
						setParameter("celularAnterior",dados.getCelular()!=null?dados.getCelular():"");
						setParameter("celularNovo",novoCelular);
						// The base handler inserts the history record from the parameters set
						// above.
						super.processAction();
					} else {
						throw new PortalException("Sistema indisponível, por favor tente novamente em alguns instantes.");
					}
				}
			} else {
				throw new PortalException("Sistema indisponível, por favor tente novamente em alguns instantes.");
			}
		} else {
			throw new PortalException("CPF/CNPJ não informado.");
		}
	}
}
