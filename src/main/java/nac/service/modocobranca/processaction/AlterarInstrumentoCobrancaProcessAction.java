/*
 * Changes the billing instrument (bank account or card data) of one policy chosen from a search
 * result cached in the application-scope portlet session, then refreshes those cached results. It
 * reads the cached policy list, its search filter and the cached instalment list, builds the
 * change request from them plus form parameters, and calls the billing web service. It then reruns
 * the policy and instalment queries and overwrites the same session keys, so later screens see the
 * data after the change. The web service reply's error and return texts become the portal message.
 */
package nac.service.modocobranca.processaction;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.portlet.PortletSession;

import lumis.doui.processaction.GenericProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;

import sas.ws.commons.TransactionCommitUtil;
import sas.ws.commons.WSTools;
import sas.ws.commons.manager.InstrumentoCobrancaServiceManager;

/**
 * Altera o instrumento de cobrança da apólice selecionada e atualiza as consultas em sessão.
 */
public class AlterarInstrumentoCobrancaProcessAction extends
		GenericProcessActionHandler 
{
	
	/**
	 * Needs the "InstrumentoCobrancaService.Apolice" and "InstrumentoCobrancaService.Parcelas"
	 * session entries to be filled by an earlier search before this action runs.
	 */
	@Override
	public void processAction() throws PortalException 
	{
		//Objeto com a requisição atual
		IServiceInterfaceRequest request = douiContext.getRequest();
		
		//Sessão atual
		PortletSession session = request.getPortletSession();
		
		//Tipo de busca
		String tipoDeBusca = request.getParameter("selTipoBuscaDdl");

		//Posição da apólice selecionada
		int position = Integer.parseInt(request.getParameter("position")) - 1;

		//Seleciona o resultado da busca das apólices do cliente
		String cacheKey = "InstrumentoCobrancaService.Apolice";		
		String wsResultApolice	= (String)session.getAttribute(cacheKey, PortletSession.APPLICATION_SCOPE);
		String cpfCnpj 			= (String)session.getAttribute(cacheKey+"cpfCnpj", PortletSession.APPLICATION_SCOPE);
		
		//Objeto com a apólice selecionada pelo usuário para alteração da forma de pagamento
		String query		    = "/ServiceReturn/ResultData/xmlReturn/Item";
		WSTools.getItems(wsResultApolice, query);
		// The "position" parameter is 1-based, so position=3 picks the item at index 2 of the
		// cached policy list.
		Map<String, String> apolice	= WSTools.getItems(wsResultApolice, query).get(position);

		//Parâmetros de filtro utilizados na consulta
		query	 				  = "/ServiceReturn/ResultData/filtro";
		// Only the first filter node is used; its "codigoProdutor" is sent as the operator code.
		Map<String, String> filtro= WSTools.getItems(wsResultApolice, query).get(0);		


				
		//Seleciona o resultado da consulta as parcelas da apólice
		cacheKey = "InstrumentoCobrancaService.Parcelas";
		String wsResultParcelas = (String)session.getAttribute(cacheKey, PortletSession.APPLICATION_SCOPE);
		
		//Objecto com a primeira parcela apenas (lanc_Financ)
		query				 = "/ServiceReturn/ResultData/IBRequest/SAS_CONS_PAR_OUT/MsgData/Transaction/SAS_CONSPAR_OUT";
		// Only the first instalment is read, to get the LANC_FINANC value sent with the change.
		Map<String, String> parcelas = WSTools.getItems(wsResultParcelas, query).get(0);		
		
		//Parâmetros para Alteração do Instrumento de Cobrança
		String codAgencNova				= (String)getParameter("AGENCIA_NOVA");
		String codBancoNovo				= (String)getParameter("BANCO_NOVO");
		String codCia					= apolice.get("CIA");
		String codClasse				= "101";
		String codContaNova				= (String)getParameter("CONTA_NOVA");
		String codDvAgenciaNova			= (String)getParameter("DV_AGENCIA_NOVA");
		String codDvContaNova			= (String)getParameter("DV_CONTA_NOVA");
		String codLancFinanc			= parcelas.get("LANC_FINANC");
		String codOperacao				= (String)getParameter("COD_OPERACAO");
		String codProduto				= apolice.get("COD_PRODUTO");
		String codUnidEmis				= apolice.get("SUC_EMIS");
		String numCartao				= (String)getParameter("NUMERO_CARTAO");
		String operador					= filtro.get("codigoProdutor");
		String validadeCartao			= (String)getParameter("VALIDADE_CARTAO");
		String nmeCorrentista			= (String)getParameter("NOME_CORRENTISTA_NOVA");
		String numCpfCnpjCorrentista	= (String)getParameter("CPF_CNPJ_NOVA");
		String idcTipoPessoaCobr		= (String)getParameter("TIPO_PESSOA_NOVA");
		Boolean FlgImprimeCondGeraisCorrentista = (Boolean)getParameter("FLG_IMPRIME_COND_GERAIS_CORRENTISTA");
		// Both numbers start as "0" and the document-type check below overwrites exactly one of
		// them, so the service always gets one real number and one "0".
		String numEndosso = "0";
		String numApolice = "0";
		String emailSegurado = (String)getParameter("emailSegurado");
		String emailCorretor = (String)getParameter("emailCorretor");
		
		//Seta no parâmetro o que é o documento (Apólice ou Endosso)
		if ("ENDOSSO".equalsIgnoreCase(apolice.get("TIPO_DOCUMENTO"))){
			numEndosso = apolice.get("DOCUMENTO");
		}else {
			numApolice = apolice.get("DOCUMENTO");
		}
		
		//Inicia o serviço web de consulta de Alteracao dos Instrumentos de Cobranca das Apolices
		InstrumentoCobrancaServiceManager service = null;
		cacheKey = "InstrumentoCobrancaService.InstrumentoCobranca";
		String wsResult = "";
		Map<String, String> retorno = new HashMap<String, String>();
		// The commit is paired with beginTransaction in the finally block, so the pair runs
		// whether the web service calls succeed or throw.
		TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(transaction);
		transactionCommitUtil.commitTransaction();
		try
		{
			try
			{
				service = new InstrumentoCobrancaServiceManager(request);
				// Arguments are positional strings, so their order must match the service method's
				// signature exactly.
				wsResult = service.alteraInstrumentoCobranca(codAgencNova, codBancoNovo, codCia, codClasse,
							codContaNova, codDvAgenciaNova, codDvContaNova, codLancFinanc, codOperacao, 
							codProduto, codUnidEmis, numApolice, numCartao, numEndosso, operador, validadeCartao,
							nmeCorrentista, numCpfCnpjCorrentista, idcTipoPessoaCobr, FlgImprimeCondGeraisCorrentista,
							emailSegurado, emailCorretor);

				// The raw reply is cached under the InstrumentoCobranca key before it is parsed.
				session.setAttribute(cacheKey, wsResult, PortletSession.APPLICATION_SCOPE);
			}
			catch (RemoteException e)
			{
				throw new PortalException(e.getLocalizedMessage());
			}
			
			query	= "/ServiceReturn/ResultData/xmlAlterarCobranca/AlteracaoInstrCobrancaVO";
	
			// The first AlteracaoInstrCobrancaVO item holds dscErro and dscRetorno, used to build
			// the message below.
			retorno = WSTools
							.getItems(wsResult, query)
							.get(0);
			
		//Busca apólices novamente após a alteração
		try
		{
			// Search type "C" reruns the policy search by CPF/CNPJ alone, passing null for the
			// other keys. Any other type searches by the changed policy's own company, unit,
			// policy, endorsement and document number.
			if (tipoDeBusca.equals("C")) //Busca apenas pelo CPF/CNPJ
			{
				// The same keys read at the start are overwritten, replacing the stale lists with
				// post-change data.
				cacheKey = "InstrumentoCobrancaService.Apolice";		
				wsResult = service.consultarApolice(null, null, null, null, cpfCnpj);
				session.setAttribute(cacheKey, wsResult, PortletSession.APPLICATION_SCOPE);

				cacheKey = "InstrumentoCobrancaService.Parcelas";
				wsResult = service.consultaParcelas(codCia, codUnidEmis, numApolice, numEndosso, codProduto);
				session.setAttribute(cacheKey, wsResult, PortletSession.APPLICATION_SCOPE);
			}
			else
			{
				cacheKey = "InstrumentoCobrancaService.Apolice";		
				wsResult = service.consultarApolice(codCia, codUnidEmis, numApolice, numEndosso, cpfCnpj);
				session.setAttribute(cacheKey, wsResult, PortletSession.APPLICATION_SCOPE);
				
				cacheKey = "InstrumentoCobrancaService.Parcelas";
				wsResult = service.consultaParcelas(codCia, codUnidEmis, numApolice, numEndosso, codProduto);
				session.setAttribute(cacheKey, wsResult, PortletSession.APPLICATION_SCOPE);
			}				
		}
		catch(RemoteException e)
		{
			// Unlike the earlier catch, this one keeps the RemoteException as the cause.
			throw new PortalException("InstrumentoCobranca", e);
		}
		}finally
		{
			transactionCommitUtil.beginTransaction();
		}
		
		//Seta parâmetros de resposta para o portal
		String msg = retorno.get("dscErro");
		
		// Unless dscRetorno is "NOK", it is appended after a blank line: dscErro "A" and
		// dscRetorno "OK" give "A\n\nOK". With "NOK" the message is dscErro alone.
		if(!"NOK".equals(retorno.get("dscRetorno")))
        {
           msg = msg +"\n\n";
           msg = msg + retorno.get("dscRetorno");
        }
		
		addResponseParameter("doui_message", msg);
		
		addDefaultResponse();
	}
}
