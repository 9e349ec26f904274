/*
 * Asks an external travel-insurance SOAP service whether a logged-in name is a broker. It builds a
 * JSON description of the GetCorretores call, with the name as its single parameter and a JKS
 * keystore-based binary security token, and passes it to SoapJsonController with the servlet
 * request and response. A return code of 0 counts as found; any failure is wrapped in
 * SeguroViagemException.
 */
package nac.autenticacao;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.portal.PortalContext;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;
import lumis.portal.serviceinterface.IServiceInterfaceResponse;
import lumis.portal.transaction.ITransaction;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import evtavia.middleware.soapjson.SoapJsonController;

public class SeguroViagemCorretorManager {
	
	private static SeguroViagemCorretorManager instance ;
	private static ILogger loggerSV = LoggerFactory.getServiceLogger("evtavia.soapjsonSeguroViagem");
	
	public static SeguroViagemCorretorManager getInstance() {
		if(SeguroViagemCorretorManager.instance == null) 	
			SeguroViagemCorretorManager.instance = new SeguroViagemCorretorManager();		
		return SeguroViagemCorretorManager.instance;
	}
	
	
	/**
	 * Verifica se o nome logado e corretor no SV
	 * @param nomeLogado
	 * @param newTransaction
	 * @param request 
	 * @param response 
	 * @return true se o corretor foi encontrado
	 * @throws SeguroViagemException 
	 */
	public boolean isCorretor(String nomeLogado, ITransaction newTransaction, IServiceInterfaceRequest request, IServiceInterfaceResponse response) throws SeguroViagemException {
		// The servlet casts run before getCorretor's try block, so a non-servlet request fails
		// with ClassCastException rather than SeguroViagemException.
		String corretor = getCorretor(nomeLogado, (HttpServletRequest)request, (HttpServletResponse)response);
		if( corretor != null){
			return true;
		}			
		return false;
	}

	
	private  String getCorretor(String nomeLogado, HttpServletRequest request, HttpServletResponse response) throws SeguroViagemException {
		try{
			
			JSONObject nome = new JSONObject();
			
			nome.put("nome", nomeLogado);		
			JSONArray params = new JSONArray();
			params.put(nome);			
			
			JSONObject binarySecurityToken = new JSONObject();
			binarySecurityToken.put("keystoreType", "JKS");
			// The keystore is read from "sas/keystore/keystore" under the portal data path.
			binarySecurityToken.put("keystoreFile", PortalContext.getDataPath("sas/keystore/keystore"));
			binarySecurityToken.put("keystorePass", "<KEYSTORE_PASSWORD>");
			binarySecurityToken.put("privateKeyAlias", "certificatekey");
			binarySecurityToken.put("privateKeyPass", "<KEYSTORE_PASSWORD>");
			binarySecurityToken.put("certificateAlias", "certificatekey");
			
			JSONObject corretorObj = new JSONObject();
			corretorObj.put("serviceName", "SeguroViagemService");
			corretorObj.put("serverURI", "http://www.vendor.example/controlvp/schemas/buscaCorretores");
			corretorObj.put("action", "GetCorretores");
			corretorObj.put("bodyRequestName", "GetCorretoresRequest");
			corretorObj.put("actionParameters", params);
			corretorObj.put("binarySecurityToken", binarySecurityToken);
			corretorObj.put("bodyActionSufix", "Request");
	
			SoapJsonController soapJsonController = new SoapJsonController(corretorObj.toString() , request, response);
			JSONObject jsonObjResponse = soapJsonController.soapCall();
			
			// Verifica o corretor, buscando o codigo de retorno 
			JSONObject codRetorno = (JSONObject) jsonObjResponse.get("codigoRetorno");		
			if (codRetorno != null && (Long) codRetorno.get("codigo") == 0) {
				// "corretores" may be a single object or an array. Casting an array to JSONObject
				// throws, and the fallback then returns the first element, so [{a},{b}] yields
				// {a}.
				try{
					JSONObject corretores = (JSONObject)jsonObjResponse.get("corretores");
					return corretores.toString();
				}catch(Exception e1){
					JSONArray corretores = (JSONArray)jsonObjResponse.get("corretores");
					return ((JSONObject)corretores.get(0)).toString();
				}
			}else{
				// A non-zero code returns null, which makes isCorretor answer false.
				loggerSV.debug("O corretor: "+nomeLogado+" não possui acesso ao Seguro Viagem.");
				return null;
			}
			
		}catch(Exception e){
			// Every failure inside the call, including parsing and casting errors, reaches callers
			// as this checked exception.
			throw new SeguroViagemException(e);
		}
	}
	
	
}
