/*
 * Loads one document for display: the 1-based position parameter picks an entry from a document
 * list cached as XML in the application-scoped portlet session, and that entry's type and number
 * are sent to AlteracaoDocumentoServiceManager.recuperarDocumento. The returned XML is cached
 * under its own key, then processResponse splits addresses, pads postal codes, derives a
 * veiculoAlienado flag and formats phones, CPF/CNPJ numbers and dates before
 * WSTools.parseListToRows fills the tabular source. AlterarDocumentoProcessAction reads that
 * cached XML back when the user saves, so both classes must use the same cache key.
 */
package nac.service.alteracaodocumentos.dataprovider;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.portlet.PortletSession;

import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;
import lumis.portal.transaction.ITransaction;
import lumis.portal.user.UserConfig;

import org.apache.log4j.Logger;

import sas.ws.commons.AbstractWSDataProvider;
import sas.ws.commons.TransactionCommitUtil;
import sas.ws.commons.WSTools;
import sas.ws.commons.manager.AlteracaoDocumentoServiceManager;

public class RecuperarDocumentoDataProvider extends AbstractWSDataProvider {
	private static final Logger LOGGER = Logger.getLogger("SulAmericaAxis2");

	private static final String NOT_DIGIT_REGEX = "[^\\d]";
	private static final String HIFEN = "$1-$2";
	private static final String DOT_PATTERN = "$1.$2";
	
	@Override
	public void loadWSData(SessionConfig sessionConfig, TabularSource<ITabularSourceField> _doui, TransactionCommitUtil transactionManager) throws PortalException {
		
		// The transaction covers only the session reads and is committed before any remote call,
		// so the web-service work runs outside it; the early return below also comes after the
		// commit.
		transactionManager.beginTransaction();
		IServiceInterfaceRequest request = _doui.getDouiContext().getRequest();
		
		PortletSession session = request.getPortletSession();
		String query = "/ServiceReturn/ResultData/xmlObjDocumento/RetornoServicos/Documento";
		
		String cacheKey = "AlteracaoDocumentoService.listarDocumentoSegurado";

		// Raw XML of the document list; WSTools.getItems turns each Documento node into a map from
		// field name to value.
		String wsResultDocumentos = (String) session.getAttribute(cacheKey, PortletSession.APPLICATION_SCOPE);
		String position = request.getParameter("position");
		transactionManager.commitTransaction();
		List<Map<String, String>> listaDocumentos = WSTools.getItems(wsResultDocumentos, query);
		if(!listaDocumentos.isEmpty() && position != null && !position.trim().isEmpty()){
			// position is 1-based: "1" selects index 0, and a value outside the list leaves the
			// source empty with no error shown.
			int pos = Integer.parseInt(position.trim())-1;
			if (pos < 0 || pos >= listaDocumentos.size()) {
				return;
			}
			Map<String, String> listaItemsDocumento = listaDocumentos.get(pos);
			String login = getCurrentUserLogin(sessionConfig, _doui.getTransaction());
			try {
				// The login is URL-decoded, cut at the first comma and stripped of "cn=", so
				// "cn%3Djsilva%2Cou%3Dx" becomes "jsilva"; if decoding fails the raw login is
				// kept.
				login = URLDecoder.decode(login, "UTF-8").split(",")[0].replace("cn=", "");
			} catch (UnsupportedEncodingException e) {
				LOGGER.warn("nac.service.alteracaodocumentos - Erro ao decodificar login", e);
			}
			String nmeUsuario = login;
			String nmeSenha = "0";
			String sigTipoDoc = listaItemsDocumento.get("sigTipoDoc");// Virá do objeto get mapLista
			String numDocSeguro = listaItemsDocumento.get("numDocSeguro");// Virá do objeto get mapLista
														 
			query = "/ServiceReturn/ResultData/xmlObjDocumento/RetornoServicos/Documento";
			cacheKey = "AlteracaoDocumentoService.recuperarDocumento";
			String wsResult = "";
			
			try {
				AlteracaoDocumentoServiceManager alteracaoDocumentoServiceManager = new AlteracaoDocumentoServiceManager(request);
				wsResult = alteracaoDocumentoServiceManager.recuperarDocumento(sigTipoDoc, nmeSenha, nmeUsuario, numDocSeguro);
				// Stored in application scope so AlterarDocumentoProcessAction can reuse this
				// document's unchanged fields when the user saves.
				session.setAttribute(cacheKey, wsResult, PortletSession.APPLICATION_SCOPE);
				
			} catch (RemoteException e) {
				throw new PortalException(cacheKey, e);
			}
			
			List<Map<String, String>> items = WSTools.getItems(wsResult, query);
			if (!items.isEmpty())
			{
				processResponse(_doui, items);
			}else{
				// With no Documento node, the status node is read instead, and dscErro is shown
				// only when operacaoOK is "false".
				query = "/ServiceReturn/ResultData/xmlObjDocumento/RetornoServicos";
				Map<String, String> retorno = WSTools.getItems(wsResult, query).get(0); 
				if("false".equalsIgnoreCase(retorno.get("operacaoOK"))){
					String msg = retorno.get("dscErro");
					_doui.getDouiContext().getControlContainer().getErrorSummaryControl().addErrorMessage(msg);
				}
			}
		}
	}
	
	/**
	 * Only the first Documento is changed; its map is modified in place, and the whole list is
	 * passed on to parseListToRows.
	 */
	private static void processResponse(TabularSource<ITabularSourceField> _doui, List<Map<String, String>> items) throws PortalException{
		Map<String, String> item = items.get(0);
		Map<String, String> itemTmp = new HashMap<String, String>();
		
		// Derived keys go into itemTmp first because adding to item while populateMaps walks its
		// entry set would throw ConcurrentModificationException.
		populateMaps(item, itemTmp);
		
		String veiculoAlienado = "true";
		String numCpfCnpjBeneficiario = item.get("numCpfCnpjBeneficiario");
		// veiculoAlienado is "false" only when beneficiary CPF/CNPJ, type and name are all blank;
		// any one of them being set keeps it "true".
		if("".equals(numCpfCnpjBeneficiario.trim()) && "".equals(item.get("idcTipoBeneficiario").trim()) && "".equals(item.get("nmeBeneficiario").trim()))
			veiculoAlienado = "false";
		
		itemTmp.put("veiculoAlienado", veiculoAlienado);
		
		item.putAll(itemTmp);
		
		//Telefone
		item.put("dscTelSegdo", formatarTelefoneSimple(item.get("dscTelSegdo")));
		item.put("dscTelComSegdo", formatarTelefoneSimple(item.get("dscTelComSegdo")));
		
		//CPF/CNPJ
		item.put("numCgcCpfRevenda", formatarCnpj(item.get("numCgcCpfRevenda")));
		// Uses the value read before putAll, which is the unformatted service value.
		item.put("numCpfCnpjBeneficiario", formatarCnpj(numCpfCnpjBeneficiario));
		// This field can hold either kind of number, so its length decides between CPF and CNPJ
		// masks.
		item.put("numCnpjCpfDep", formatarCpfCnpj(item.get("numCnpjCpfDep")));
		
		//Data Emissao Identidade
		String datEmissaoIdent = "00/00/0000";
		datEmissaoIdent = item.get("DatEmissaoIdent");
		// The service's all-zero date means "no date" and is shown as an empty field.
		item.put("DatEmissaoIdent", datEmissaoIdent.equals("00/00/0000")?"":datEmissaoIdent);
		
		//Data Nascimento
		String datNascSegdo = "00/00/0000";
		datNascSegdo = item.get("DatNascSegdo");
		item.put("DatNascSegdo", datNascSegdo.equals("00/00/0000")?"":datNascSegdo);
		
		WSTools.parseListToRows(_doui.getData(), items);
	}
	/**
	 * Splits "Rua A, 100" into logradouro "Rua A" and numero " 100" (space kept) at the last
	 * comma; a comma at index 0 or no comma leaves the whole value as logradouro.
	 */
	private static void populateMaps(Map<String, String> item, Map<String, String> itemTmp) {
		for (Map.Entry<String, String> entry : item.entrySet()) {
			if (entry.getKey().contains(".dscLograEndereco")) {
				String logradouro = entry.getValue();
				String numero = "";
				int index = logradouro.lastIndexOf(',');
				if (index > 0) {
					numero = logradouro.substring(index + 1);
					logradouro = logradouro.substring(0, logradouro.lastIndexOf(','));
				}
				
				itemTmp.put(entry.getKey() + "-logradouro", logradouro);
				itemTmp.put(entry.getKey() + "-numero", numero);
			} else if (entry.getKey().contains(".numCepEndereco")) {
				String cep = entry.getValue();
				String cepCompl = item.get(entry.getKey().replace(".numCepEndereco", ".numComplCepEndereco"));
				// Spaces left by padding become zeros: cep "1310" and complement "100" give
				// "01310-100".
				itemTmp.put(entry.getKey() + "-cep", String.format("%5s-%3s", cep, cepCompl).replace(' ', '0'));
			}
		}
	}
		
	/**
	 * Keeps digits only, then hyphenates after 5 digits when longer than 8, else after 4:
	 * "987654321" gives "98765-4321", "87654321" gives "8765-4321".
	 */
	private static String formatarTelefoneSimple(String telefone) {
		String value = telefone.replaceAll(NOT_DIGIT_REGEX, "");
		
		if (value.length() > 8) {
			value = value.replaceAll("(\\d{5})(\\d)", HIFEN);
		} else {
			value = value.replaceAll("(\\d{4})(\\d)", HIFEN);
		}
		return value;
	}
	
	/**
	 * Length is measured on the digits only, but the original string is passed on, since each
	 * formatter strips non-digits itself.
	 */
	private static String formatarCpfCnpj(String cpfcnpj) {
		String value = cpfcnpj.replaceAll(NOT_DIGIT_REGEX, "");
		
		if (value.length() > 11) {
			value = formatarCnpj(cpfcnpj);
		} else {
			value = formatarCpf(cpfcnpj);
		}
		
		return value;
	}
	
	/**
	 * "12345678901" becomes "123.45678901", then "123.456.78901", then "123.456.789-01".
	 */
	private static String formatarCpf(String cpf) {
        String value=cpf.replaceAll(NOT_DIGIT_REGEX, "");
        
        value=value.replaceFirst("(\\d{3})(\\d)", DOT_PATTERN);
        value=value.replaceFirst("(\\d{3})(\\d)", DOT_PATTERN);
        value=value.replaceAll("(\\d{3})(\\d{1,2})$", HIFEN);
        return value;
    }
 
    /**
     * "12345678000195" passes through "12.345678000195", "12.345.678000195" and
     * "12.345.678/000195" to "12.345.678/0001-95".
     */
    private static String formatarCnpj(String cnpj) {
        String value=cnpj.replaceAll(NOT_DIGIT_REGEX, "");
        value=value.replaceAll("^(\\d{2})(\\d)", DOT_PATTERN);
        value=value.replaceAll("^(\\d{2})\\.(\\d{3})(\\d)", "$1.$2.$3");
        value=value.replaceAll("\\.(\\d{3})(\\d)", ".$1/$2");
        value=value.replaceAll("(\\d{4})(\\d)", HIFEN);
        return value;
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

}
