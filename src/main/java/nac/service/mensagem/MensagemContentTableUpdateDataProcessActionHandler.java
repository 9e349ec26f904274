package nac.service.mensagem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import sai.service.common.CommonTableUpdateDataProcessActionHandler;

/**
 * Substitui o sai.service.common.CommonTableUpdateDataProcessActionHandler de forma a injetar uma lista de
 * atributos "string" com os ids dos usuarios que terao a mensagem publicada.
 */
public class MensagemContentTableUpdateDataProcessActionHandler extends CommonTableUpdateDataProcessActionHandler {
	private static final String PROCESS_UPDATE_DATA_ACTION = "processUpdateDataAction";

	/**
	 * Only the "processUpdateDataAction" action type is handled; any other value does nothing.
	 */
	public void processAction() throws PortalException {
		String actionType = XmlUtil.readAttributeString("actionType", processActionNode);
		if(PROCESS_UPDATE_DATA_ACTION.equals(actionType)) {
			processUpdateDataAction();
		}
	}

	private void processUpdateDataAction() throws PortalException {
		int i = 1;
		List<String> userIds = new ArrayList<String>();
		// Reads userListGrid rows 1, 2, ... until the first missing parameter, so a gap ends the
		// list.
		do {
			// "userListGrid_3_USER_ID_auto__USER_ID"
			String userId = douiContext.getRequest().getParameter("userListGrid_" + i++ + "_USER_ID_auto__USER_ID");
			if (userId == null)
				break;
			userIds.add(userId);
		} while (true);
		// Runs before super.processAction so the base handler sees DSC_USERS.
		injectUserIds(userIds);

		super.processAction();
		addDefaultResponse();
	}

	/**
	 * Insere o(s) id(s) do(s) usuario(s) para o(s) qual(is) a mensagem sera publicada.
	 */
	private void injectUserIds(List<String> ids) {
		// With no ids, DSC_USERS is left as the request sent it.
		if (ids == null || ids.isEmpty())
			return;
		StringBuilder sb = new StringBuilder();
		for (String id : ids) {
			sb.append(id + ";");
		}
		String ret = sb.toString();
		if (ret.endsWith(";")) { ret = ret.substring(0, ret.length() - 1); }
		Map<String, Object> newParameters = new HashMap<String, Object>();
		newParameters.putAll(this.parameters);
		newParameters.put("DSC_USERS", ret);
		
		// parameters is replaced by a copy rather than changed in place.
		this.parameters = newParameters;
	}
}
