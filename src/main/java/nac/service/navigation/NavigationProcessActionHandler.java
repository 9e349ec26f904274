package nac.service.navigation;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

/**
 * Processador do ProcessAction doui de navegação.
 */
public class NavigationProcessActionHandler extends ProcessActionHandler<Source<?>> {
	/** Ação para validar a alteração de um item-pai do menu. */
	public static final String VALIDATE_PARENT_SELECTION = "validateParentSelection";

	/**
	 * Processa uma ação.
	 *
	 * @throws PortalException caso ocorra algum erro no processamento da ação do processAction.
	 */
	public void processAction() throws PortalException {
		// Only the validateParentSelection action does anything; other action types are ignored
		// without error.
		String actionType = XmlUtil.readAttributeString("actionType", processActionNode);

		if (actionType.equals(VALIDATE_PARENT_SELECTION)) {
			processValidateParentAction();
		}
	}

	/**
	 * Valida que um item do menu não seja selecionado como seu próprio pai.
	 *
	 * @throws PortalException caso ocorra algum erro na validação.
	 */
	private void processValidateParentAction() throws PortalException {
		String navigationId = (String) getParameter("navigationId", String.class);
		String parentId = (String) getParameter("parentId", String.class);

		// The message is a string key, not literal text, and the exception stops the action.
		if (navigationId != null && navigationId.equals(parentId)) {
			throw new PortalException("STR_INVALID_PARENT_SELECTION");
		}
	}
}
