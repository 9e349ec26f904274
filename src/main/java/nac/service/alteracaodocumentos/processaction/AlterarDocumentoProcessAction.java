/*
 * Saves changes to a document: the form's values, plus a few fields taken unchanged from the
 * document XML that RecuperarDocumentoDataProvider cached in the application-scoped session, are
 * sent to AlteracaoDocumentoServiceManager.alterarDocumento. Formatted values shown on the form,
 * such as postal codes, split street and number, phones and CPF/CNPJ, are turned back into the raw
 * shape the service expects. The transaction is committed before the remote call and begun again
 * afterwards. The service's status node picks a message, which is shown to the user through a
 * JavaScript alert response parameter.
 */
package nac.service.alteracaodocumentos.processaction;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.portlet.PortletSession;
import lumis.doui.processaction.GenericProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;
import lumis.portal.transaction.ITransaction;
import lumis.portal.user.UserConfig;

import sas.ws.commons.TransactionCommitUtil;
import sas.ws.commons.WSTools;
import sas.ws.commons.manager.AlteracaoDocumentoServiceManager;

public class AlterarDocumentoProcessAction extends GenericProcessActionHandler {
	
	@Override
	public void processAction() throws PortalException {
		
		IServiceInterfaceRequest request = douiContext.getRequest();
		PortletSession session = request.getPortletSession();
		String cacheKey = "AlteracaoDocumentoService.recuperarDocumento";
		String wsResultDocumento = (String) session.getAttribute(cacheKey, PortletSession.APPLICATION_SCOPE);
		String query = "/ServiceReturn/ResultData/xmlObjDocumento/RetornoServicos/Documento";
		// Reads the first Documento of the XML cached when the document was loaded; fields the
		// form does not send are copied from this map.
		Map<String, String> documento = WSTools.getItems(wsResultDocumento, query).get(0);
		
		String cepSegurado = request.getParameter("EnderecoSegdo_numCepEndereco_cep")==null?"":request.getParameter("EnderecoSegdo_numCepEndereco_cep");
		
		// "01310-100" splits into "01310" and "100"; an absent parameter becomes "", which splits
		// into one empty element, so both CEP parts end up "".
		String []enderecoSegdoCep = cepSegurado.split("-");
		
		// Rebuilds the street line the data provider split at its last comma, so "Rua A" and "100"
		// give "Rua A, 100".
		String enderecoSegdoLogra = request.getParameter("EnderecoSegdo_dscLograEndereco_logradouro")+", "+
								  request.getParameter("EnderecoSegdo_dscLograEndereco_numero");
		
		String cepCorrespondencia = request.getParameter("EnderecoCorresp_numCepEndereco_cep")==null?"":request.getParameter("EnderecoCorresp_numCepEndereco_cep");
	
		String []enderecoCorrespCep = cepCorrespondencia.split("-");
		
		String enderecoCorrespLogra = request.getParameter("EnderecoCorresp_dscLograEndereco_logradouro")+", "+
						            request.getParameter("EnderecoCorresp_dscLograEndereco_numero");
		
		String login = "";
		
		login = getCurrentUserLogin(SessionConfig.getCurrentSessionConfig(), transaction);
		try {
			// Same login normalization as the data provider: decoded, cut at the first comma and
			// stripped of "cn="; on failure the raw login is sent.
			login = URLDecoder.decode(login, "UTF-8").split(",")[0].replace("cn=", "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String codAgenciaDep = WSTools.emptyIfNull((String) getParameter("codAgenciaDep"));//campo
		String codBancoDep = WSTools.emptyIfNull((String) getParameter("codBancoDep"));//campo
		// These fields are not read from the form but taken unchanged from the cached document.
		String codDDDCelSegdo = documento.get("codDDDCelSegdo");
		String codDDDComSegdo = WSTools.emptyIfNull((String) getParameter("codDDDComSegdo"));
		String codDDDSegdo = WSTools.emptyIfNull((String) getParameter("codDDDSegdo"));
		String codDvAgenciaDep = WSTools.emptyIfNull((String) getParameter("codDvAgenciaDep"));//campo
		String codDvContaDep = WSTools.emptyIfNull((String) getParameter("codDvContaDep"));//campo
		String codProfPessoa = WSTools.emptyIfNull((String)getParameter("codProfPessoa"));
		String codTipoCarroc = documento.get("codTipoCarroc");
		String datNascSegdo = WSTools.emptyIfNull((String) getParameter("DatNascSegdo"));
		String datEmissaoIdent = WSTools.emptyIfNull((String) getParameter("DatEmissaoIdent"));
		String datSaidaVeiculoRevenda = documento.get("DatSaidaVeiculoRevenda");
		String dscCelularSegdo = documento.get("dscCelularSegdo");
		String dscComplEndereco = WSTools.emptyIfNull(request.getParameter("EnderecoSegdo_dscComplEndereco"));
		String dscComplEnderecoEnxoval = WSTools.emptyIfNull(request.getParameter("EnderecoCorresp_dscComplEndereco"));
		String dscEmailSegdo = WSTools.emptyIfNull((String) getParameter("dscEmailSegdo"));
		String dscLograEndereco = enderecoSegdoLogra;
		String dscLograEnderecoEnxoval = enderecoCorrespLogra;
		// Phones and CPF/CNPJ arrive masked from the form and are reduced to digits before
		// sending.
		String dscTelComSegdo = WSTools.emptyIfNull((String) getParameter("dscTelComSegdo")).replaceAll("[^\\d]", "");
		String dscTelSegdo = WSTools.emptyIfNull((String) getParameter("dscTelSegdo")).replaceAll("[^\\d]", "");
		String flagAltera = "";
		String flgImprimeCondGerais = "false";
		String flgMesmoRisco = WSTools.emptyIfNull((String) getParameter("flgMesmoRisco"));//campo
		String idcNaturezaDocIdent = WSTools.emptyIfNull((String) getParameter("idcNaturezaDocIdent"));
		String idcOpcaoCorresp = request.getParameter("endEnxoval");
		String idcTipoBeneficiario = WSTools.emptyIfNull((String) getParameter("idcTipoBeneficiario"));//campo
		String idcTipoPessoaDep = documento.get("idcTipoPessoaDep");
		String nmeBairroEndereco = WSTools.emptyIfNull(request.getParameter("EnderecoSegdo_nmeBairroEndereco"));
		String nmeBairroEnderecoEnxoval = WSTools.emptyIfNull(request.getParameter("EnderecoCorresp_nmeBairroEndereco"));
		String nmeBeneficiario = WSTools.emptyIfNull(request.getParameter("nmeBeneficiario"));//campo
		String nmeCidadeEndereco = WSTools.emptyIfNull(request.getParameter("EnderecoSegdo_nmeCidadeEndereco"));
		String nmeCidadeEnderecoEnxoval = WSTools.emptyIfNull(request.getParameter("EnderecoCorresp_nmeCidadeEndereco"));
		String nmeOrgaoEmitIdent = WSTools.emptyIfNull((String) getParameter("nmeOrgaoEmitIdent"));
		// When the nmePessoaDep parameter is absent, the value comes from the hidden request field
		// nmePessoaDepHidden.
		String nmePessoaDep = (String) getParameter("nmePessoaDep")==null?WSTools.emptyIfNull(request.getParameter("nmePessoaDepHidden")):WSTools.emptyIfNull((String) getParameter("nmePessoaDep"));
		String nmeSegurado = WSTools.emptyIfNull((String) getParameter("nmeSegurado"));//campo
		String nmeSenha = "0";
		String nmeUsuario = login;
		String numCepEndereco = enderecoSegdoCep[0];
		String numCepEnderecoEnxoval = enderecoCorrespCep[0];
		String numCgcCpfRevenda = WSTools.emptyIfNull((String) getParameter("numCgcCpfRevenda")).replaceAll("[^\\d]", "");//campo
		// When numCnpjCpfDep is absent, the hidden field is used and reduced to digits; a
		// submitted numCnpjCpfDep is sent as received.
		String numCnpjCpfDep = (String) getParameter("numCnpjCpfDep")==null?WSTools.emptyIfNull(request.getParameter("numCnpjCpfDepHidden")).replaceAll("[^\\d]", ""):WSTools.emptyIfNull((String) getParameter("numCnpjCpfDep"));//campo
		// The complement is empty when the CEP had no hyphen.
		String numComplCepEndereco = enderecoSegdoCep.length > 1 ? enderecoSegdoCep[1] : "";
		String numComplCepEnderecoEnxoval = enderecoCorrespCep.length > 1 ? enderecoCorrespCep[1] : "";
		String numContaCorDep = WSTools.emptyIfNull((String) getParameter("numContaCorDep"));//campo
		String numCpfCnpjBeneficiario = WSTools.emptyIfNull((String) getParameter("numCpfCnpjBeneficiario")).replaceAll("[^\\d]", "");//campo
		String numDiaVenctoCobr = "";
		String numDocSeguro = WSTools.emptyIfNull(request.getParameter("numDocSeguroHidden"));//campo
		String numIdentidade = WSTools.emptyIfNull((String) getParameter("numIdentidade"));
		String numNotaFiscal = WSTools.emptyIfNull((String) getParameter("numNotaFiscal"));
		String placa = WSTools.emptyIfNull((String) getParameter("placa"));
		// String.valueOf turns a missing parameter into "null", so anything but "true" (any case)
		// selects "CHQ".
		String sigFormaPgtDev = String.valueOf((Object) getParameter("sigFormaPgtDev")).equalsIgnoreCase("true")?"CCC":"CHQ";//campo
		String sigTipoDoc = WSTools.emptyIfNull(request.getParameter("sigTipoDocHidden"));//campo
		String sigUfEndereco = WSTools.emptyIfNull(request.getParameter("EnderecoSegdo_sigUfEndereco"));
		String sigUfEnderecoEnxoval = WSTools.emptyIfNull(request.getParameter("EnderecoCorresp_sigUfEndereco"));
		String ufPlaca = WSTools.emptyIfNull((String) getParameter("ufPlaca"));
		
		// Only an explicit "false" clears the three beneficiary fields; a missing flag keeps what
		// the form sent.
		if(String.valueOf((Object) getParameter("veiculoAlienado")).equalsIgnoreCase("false")){
			numCpfCnpjBeneficiario = "";
			idcTipoBeneficiario = "";
			nmeBeneficiario = "";
		}
		
		//Copia endereço do Segurado
		if (idcOpcaoCorresp.equalsIgnoreCase("1")){
			dscComplEnderecoEnxoval = dscComplEndereco;
			dscLograEnderecoEnxoval = dscLograEndereco;
			nmeBairroEnderecoEnxoval = nmeBairroEndereco;
			nmeCidadeEnderecoEnxoval = nmeCidadeEndereco;
			numCepEnderecoEnxoval = numCepEndereco;
			numComplCepEnderecoEnxoval = numComplCepEndereco;
			sigUfEnderecoEnxoval = sigUfEndereco;
		}else if (idcOpcaoCorresp.equalsIgnoreCase("2")){
			//Limpa endereço de correspondência
			dscComplEnderecoEnxoval = "";
			dscLograEnderecoEnxoval = "";
			nmeBairroEnderecoEnxoval = "";
			nmeCidadeEnderecoEnxoval = "";
			numCepEnderecoEnxoval = "";
			numComplCepEnderecoEnxoval = "";
			sigUfEnderecoEnxoval = "";
		}
		AlteracaoDocumentoServiceManager service = null;
		
		// The response is cached under a key separate from the one read at the top, so the loaded
		// document XML in the session stays as it was.
		cacheKey = "InstrumentoCobrancaService.InstrumentoCobranca";
		
		String wsResult = "";
		Map<String, String> retorno = new HashMap<String, String>();
		
		TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(transaction);
		// The portal transaction is committed so the remote call runs outside it; the finally
		// block reopens it whether the call succeeds or throws.
		transactionCommitUtil.commitTransaction();
		try {
			try {
				service = new AlteracaoDocumentoServiceManager(request);
				
				wsResult = service.alterarDocumento(
						 codAgenciaDep, 
						 codBancoDep, 
						 codDDDCelSegdo, 
						 codDDDComSegdo, 
						 codDDDSegdo, 
						 codDvAgenciaDep, 
						 codDvContaDep, 
						 codProfPessoa, 
						 codTipoCarroc, 
						 datEmissaoIdent, 
						 datNascSegdo, 
						 datSaidaVeiculoRevenda, 
						 dscCelularSegdo, 
						 dscComplEndereco, 
						 dscComplEnderecoEnxoval, 
						 dscEmailSegdo, 
						 dscLograEndereco, 
						 dscLograEnderecoEnxoval, 
						 dscTelComSegdo, 
						 dscTelSegdo, 
						 flagAltera, 
						 flgImprimeCondGerais, 
						 flgMesmoRisco, 
						 idcNaturezaDocIdent, 
						 idcOpcaoCorresp, 
						 idcTipoBeneficiario, 
						 idcTipoPessoaDep, 
						 nmeBairroEndereco, 
						 nmeBairroEnderecoEnxoval, 
						 nmeBeneficiario, 
						 nmeCidadeEndereco, 
						 nmeCidadeEnderecoEnxoval, 
						 nmeOrgaoEmitIdent, 
						 nmePessoaDep, 
						 nmeSegurado, 
						 nmeSenha, 
						 nmeUsuario, 
						 numCepEndereco, 
						 numCepEnderecoEnxoval, 
						 numCgcCpfRevenda, 
						 numCnpjCpfDep, 
						 numComplCepEndereco, 
						 numComplCepEnderecoEnxoval, 
						 numContaCorDep, 
						 numCpfCnpjBeneficiario, 
						 numDiaVenctoCobr, 
						 numDocSeguro, 
						 numIdentidade, 
						 numNotaFiscal, 
						 placa, 
						 sigFormaPgtDev, 
						 sigTipoDoc, 
						 sigUfEndereco, 
						 sigUfEnderecoEnxoval, 
						 ufPlaca);
				session.setAttribute(cacheKey, wsResult, PortletSession.APPLICATION_SCOPE);
			} catch (RemoteException e) {
				throw new PortalException(e.getLocalizedMessage());
			}
			query = "/ServiceReturn/ResultData/xmlObjDocumento/RetornoServicos";
			// Only the first RetornoServicos node is inspected for status and messages.
			retorno = WSTools.getItems(wsResult, query).get(0); 
		} finally {
			transactionCommitUtil.beginTransaction();
		}
		
		String msg = "";
		// operacaoOK "true" shows the localized success text and enables printing; otherwise a
		// dscRetorno other than "NOK" gives dscErro, a blank line and dscRetorno; otherwise a
		// critique text with its code in parentheses; otherwise a fixed message.
		if("true".equalsIgnoreCase(retorno.get("operacaoOK"))){
			msg = localize("STR_MSG_SUCESSO"); 
			addResponseParameter("imprimirEnable", "imprimirEnable");
		} else if(retorno.get("dscRetorno") != null && !"NOK".equals(retorno.get("dscRetorno"))) {
			msg = retorno.get("dscErro");
			msg += "\n\n";
			msg += retorno.get("dscRetorno");
		} else if(retorno.get("ItemCritica.dscCritica") != null) {
			msg += retorno.get("ItemCritica.dscCritica");
			msg += " (" + retorno.get("ItemCritica.codCritica") + ")";
		} else {
			msg = "Erro inesperado";
		}
		
		// The message is embedded in a single-quoted JavaScript string, so it is escaped first.
		addResponseParameter("doui_runJavascript", "alert('"  + escapeJavascript(msg) + "');");
	}
	
	/**
	 * Looks up the session user by id through the portal user manager inside the given transaction
	 * and returns its login.
	 */
	private static String getCurrentUserLogin(SessionConfig sessionConfig, ITransaction transaction) throws PortalException {
		String userId = sessionConfig.getUserId();
		UserConfig userConfig = ManagerFactory.getUserManager().get(sessionConfig, userId, transaction);
		return userConfig.getLogin();
	}
	
	// Escapa o texto para uso dentro de uma string JavaScript entre aspas simples
	private static String escapeJavascript(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
				.replace("\r", "\\r").replace("\n", "\\n").replace("<", "\\u003c").replace(">", "\\u003e");
	}
	
}
