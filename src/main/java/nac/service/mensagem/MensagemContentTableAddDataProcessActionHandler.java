package nac.service.mensagem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lumis.content.table.ContentTableAddDataProcessActionHandler;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

/**
 * Substitui o lumis.content.table.ContentTableAddDataProcessActionHandler de forma a injetar uma lista de
 * atributos "string" com os ids dos usuarios que terao a mensagem publicada.
 */
public class MensagemContentTableAddDataProcessActionHandler extends ContentTableAddDataProcessActionHandler {
	private static final String PROCESS_ADD_DATA_ACTION = "processAddDataAction";

	/**
	 * Only the "processAddDataAction" action type is handled; any other value does nothing.
	 */
	public void processAction() throws PortalException {
		String actionType = XmlUtil.readAttributeString("actionType", processActionNode);
		if(PROCESS_ADD_DATA_ACTION.equals(actionType)) {
			processAddDataAction();
		}
	}

	private void processAddDataAction() throws PortalException {
		int i = 1;
		List<String> userIds = new ArrayList<String>();
		// Reads usuariosGrid rows 1, 2, ... until the first missing parameter, so a gap ends the
		// list.
		do {
			// "usuariosGrid_3_usu_auto__usu"
			String userId = douiContext.getRequest().getParameter("usuariosGrid_" + i++ + "_usu_auto__usu");
			if(userId == null)
				break;
			userIds.add(userId);
		} while(true);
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
		if(ids == null || ids.isEmpty())
			return;
		StringBuilder sb = new StringBuilder();
		for(String id : ids) {
			sb.append(id + ";");
		}
		String ret = sb.toString();
		if(ret.endsWith(";")) { ret = ret.substring(0, ret.length() - 1); }
		Map<String, Object> newParameters = new HashMap<String, Object>();
		newParameters.putAll(this.parameters);
		newParameters.put("DSC_USERS", ret);
		// parameters is replaced by a copy rather than changed in place.
		this.parameters = newParameters;
	}
}
