/*
 * Hidden input whose value is a comma-separated list of the EV codes returned for the logged-in
 * producer. During init it takes the producer code from the current user's last name and asks
 * EVCompostaService for the grade list. It stores the joined result in valorRetornado, which
 * getValue returns, and setRenderData marks the node for hidden-input rendering. On any failure
 * the value falls back to "1".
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

import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.w3c.dom.Node;

import evtavia.util.EVCompostaService;
import evtavia.util.XmlUtil;

public class CodigoEVGradeInputHiddenControl extends InputHiddenControl {

	private static final Logger logger = Logger.getLogger("lumis");

	/**
	 * Set during init and read by getValue; it is null if init has not run.
	 */
	private String valorRetornado;

	
	@Override
	public void init(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl) throws PortalException {

		super.init(controlDefinitionNode, controlContainer, parentControl);

		SessionConfig sessionConfig  = SessionConfig.getCurrentSessionConfig();
		String userId = sessionConfig.getUserId();

		ITransaction newTransaction = PortalTransactionFactory.getCurrentTransaction();

		UserConfig userConfig = ManagerFactory.getUserManager().get(sessionConfig, userId, newTransaction);

		// The user's last name is used as the producer code for the grade lookup.
		String codigoProdutor = userConfig.getLastName();
		
		JSONArray evGradeResponse = null;
		
		try {
			EVCompostaService evService = new EVCompostaService();
			evGradeResponse = evService.getEVGrade(codigoProdutor);
			logger.info("Retorno: " + evGradeResponse.toString());
			valorRetornado = montaRetornoArray(evGradeResponse, evGradeResponse.size());

		} catch (Exception e) {
			logger.error("Erro ao carregar EV composta: " + e );
			// Any failure, such as a null response or an element that is not a JSON object, yields
			// "1" instead of propagating.
			valorRetornado = "1";
		}
		
	}
	
	private String montaRetornoArray(JSONArray dadosJsonArray, int tamanhoArray) {
		
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < tamanhoArray; i++) {
		
			// Each element is cast to a JSON object and its "EV" entry is appended, so elements
			// {"EV":"10"} and {"EV":"20"} give "10,20"; a missing key appends "null".
			sb.append(((JSONObject)dadosJsonArray.get(i)).get("EV"));
			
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
