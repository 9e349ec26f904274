/*
 * Hidden input whose value is the producer's composite EV code or codes, fetched from a SOAP
 * service during init. The producer code comes from the current user's last name and is sent as
 * codProdutor in a JSON call description that SOAPClientSAAJ executes as the retornaEVComposta
 * action. The ev entry under retornaEVComposta.evcomposta becomes the value: an array is joined
 * with commas, and a single value is used as is. When evcomposta is not an object or has no ev
 * entry, the producer code itself is used. getValue returns the stored value, and setRenderData
 * marks the node for hidden-input rendering.
 */
package nac.service.pagamentos;

import lumis.doui.control.ControlContainer;
import lumis.doui.control.IControl;
import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.user.UserConfig;

import nac.common.helper.CommonHelper;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Node;

import evtavia.middleware.soapjson.SOAPClientSAAJ;
import evtavia.util.XmlUtil;

public class CodigoEstruturaVendaInputHiddenControl extends InputHiddenControl {

	private static final Logger logger = Logger.getLogger("lumis");

	private static final String RETORNAEVCOMPOSTA = "retornaEVComposta";
	private static final String EVCOMPOSTA = "evcomposta";

	/**
	 * Stays null when the response lacks retornaEVComposta or evcomposta, because no branch that
	 * assigns it runs in that case.
	 */
	private String valorRetornado;

	
	@Override
	public void init(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl) throws PortalException {

		super.init(controlDefinitionNode, controlContainer, parentControl);

		SessionConfig sessionConfig  = SessionConfig.getCurrentSessionConfig();
		String userId = sessionConfig.getUserId();

		ITransaction newTransaction = PortalTransactionFactory.getCurrentTransaction();

		UserConfig userConfig = ManagerFactory.getUserManager().get(sessionConfig, userId, newTransaction);

		String codigoProdutor = userConfig.getLastName();
		
		JSONObject soapResponse = null;
		
		try {
			// Builds the call description for SOAPClientSAAJ: service name, server URI, action
			// name and a one-element parameter list holding the producer code.
			JSONObject json = new JSONObject();
			json.put("serviceName", "DadosAmarracaoService");
			json.put("serverURI", "http://service.dadosamarracao.consultas.aprservicos.example");
			json.put("action", "retornaEVComposta");
			
			JSONArray jsonArray = new JSONArray();
			
			JSONObject param = new JSONObject();

			param.put("codProdutor", codigoProdutor);
			jsonArray.put(param);
			json.put("actionParameters", jsonArray);
			
			SOAPClientSAAJ soapClientSAAJ = new SOAPClientSAAJ(json);
			soapResponse = soapClientSAAJ.call(false, "");

			logger.info("Retorno: " + soapResponse.toString());
			
			if (soapResponse.has(RETORNAEVCOMPOSTA) && soapResponse.getJSONObject(RETORNAEVCOMPOSTA).has(EVCOMPOSTA)) {

				Object evCompostaObject = soapResponse.getJSONObject(RETORNAEVCOMPOSTA).get(EVCOMPOSTA);

				// When evcomposta is not a JSON object or has no ev entry, control falls to the
				// else branch, which uses the producer code as the value.
				if (evCompostaObject instanceof JSONObject && soapResponse.getJSONObject(RETORNAEVCOMPOSTA).getJSONObject(EVCOMPOSTA).has("ev")) {
				
					JSONObject dadosObjectInicio = soapResponse.getJSONObject(RETORNAEVCOMPOSTA).getJSONObject(EVCOMPOSTA);

					Object dadosObject = dadosObjectInicio.get("ev");

					if (dadosObject instanceof JSONArray) {
						
						JSONArray dadosJsonArray = (JSONArray) dadosObject;
	
						int tamanhoArray = dadosJsonArray.length();
						
						valorRetornado = montaRetornoArray(dadosJsonArray, tamanhoArray);
						
					} else if (dadosObject != null) {

						valorRetornado = dadosObject.toString();

					} else {

						valorRetornado = codigoProdutor;
						logger.info("Retorno inesperado: " + soapResponse.toString());
					}
				} else {

					valorRetornado = codigoProdutor;
				}
				
				if (logger.isInfoEnabled()) {
					logger.info("Campo value: " + CommonHelper.crlfPrevention(valorRetornado));
				}
			}
				
		} catch (Exception e) {
			// Unlike the grade control, this control aborts init with a PortalException on any
			// failure instead of using a default value.
			throw new PortalException("Erro ao carregar EV composta", e);
		}
		
	}
	
	private String montaRetornoArray(JSONArray dadosJsonArray, int tamanhoArray) {
		
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < tamanhoArray; i++) {
		
			// Each element is converted with toString, so ev = [101, 102] gives "101,102".
			sb.append(dadosJsonArray.get(i).toString());
			
			if (i < tamanhoArray-1) {
				sb.append(",");
			}
					
		}
		
		return sb.toString();
	}
	
	
	@Override
	public Object getValue() throws PortalException {
		return valorRetornado;
	}

	@Override
	public void setRenderData() throws PortalException {
		super.setRenderData();

		XmlUtil.addNodeAttr(controlDefinitionNode, "type", "lum_inputHidden");

	}
}
