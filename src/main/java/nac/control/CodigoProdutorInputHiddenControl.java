/*
 * Hidden input control whose value is the last name of the current portal session's user. The user
 * is read through the user manager in a transaction that is disposed right after the lookup.
 * setRenderData also marks the definition node with type lum_inputHidden.
 */
package nac.control;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.user.UserConfig;

import evtavia.util.XmlUtil;

public class CodigoProdutorInputHiddenControl extends InputHiddenControl {

	@Override
	public Object getValue() throws PortalException {
		SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();
		String userId = sessionConfig.getUserId();
		ITransaction newTransaction = PortalTransactionFactory.createTransaction(false);
		UserConfig userConfig = ManagerFactory.getUserManager().get(sessionConfig,userId,newTransaction);
		newTransaction.dispose();
		return userConfig.getLastName();
	}
	
	@Override
	public void setRenderData() throws PortalException {
		super.setRenderData();
		XmlUtil.addNodeAttr(controlDefinitionNode, "type", "lum_inputHidden");
	}
}
