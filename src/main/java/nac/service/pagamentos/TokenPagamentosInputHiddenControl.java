/*
 * Builds a signed JWT and hands it back as the value of a hidden input, carrying the current
 * user's producer code. Each call to getValue looks up the user record through the session and
 * current transaction, and puts one claim in the payload. It configures JWTHelper with a fixed key
 * and key id, issuer, audience and subject, then produces the token. Nothing is cached, so every
 * call builds a fresh token. setRenderData marks the rendered control as a hidden input.
 */
package nac.service.pagamentos;

import java.util.HashMap;
import java.util.Map;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalContext;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.user.UserConfig;

import evtavia.util.JWTHelper;
import evtavia.util.XmlUtil;

public class TokenPagamentosInputHiddenControl extends InputHiddenControl {

	private static final String KEY = "<RSA_PRIVATE_JWK>";
	private static final String KEY_ID = "lumis-pagamentos";
	private static final String CREATOR_TOKEN = "Lumis";
	private static final String RECEIVER = "Cobranca";
	private static final String SUBJECT ="Documentos";

	@Override
	public Object getValue() throws PortalException {

		SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();
		String userId = sessionConfig.getUserId();
		ITransaction newTransaction;
		newTransaction = PortalTransactionFactory.getCurrentTransaction();
		UserConfig userConfig = ManagerFactory.getUserManager().get(sessionConfig, userId, newTransaction);
		// The producer code is taken from the last-name field of the user record, and it is the
		// only claim placed in the payload map.
		String codigoProdutor = userConfig.getLastName();
		Integer sessionTimeout = PortalContext.getSessionTimeout();
		Map<String,Object> params = new HashMap<String,Object>();
		params.put( "codigoProdutor", codigoProdutor );
	
		JWTHelper jwtHelper = new JWTHelper();
		jwtHelper.setJsonWebKey(KEY, KEY_ID);
		jwtHelper.setCreatorToken(CREATOR_TOKEN);
		jwtHelper.setReceiverToken(RECEIVER);
		jwtHelper.setSubject(SUBJECT);
		// Expiry is given the same value as the portal session timeout, so the token's lifetime
		// follows that setting.
		jwtHelper.setExpirationTime(sessionTimeout);

		String token = jwtHelper.produce( params );

		return token;
	}

	@Override
	public void setRenderData() throws PortalException {

		super.setRenderData();
		// The type attribute is added after the parent's render data is set, so it is written onto
		// the control definition node the parent has just prepared.
		XmlUtil.addNodeAttr( this.controlDefinitionNode, "type", "lum_inputHidden" );
	}
}
