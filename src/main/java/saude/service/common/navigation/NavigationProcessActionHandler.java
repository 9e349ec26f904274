/*
 * Validates navigation edits. When the action's actionType is validateParentSelection, it rejects
 * a parentId equal to the item's own navigationId by throwing a PortalException that carries a
 * resource key. Other action types pass with no check.
 */
package saude.service.common.navigation;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class NavigationProcessActionHandler extends ProcessActionHandler<Source<?>> {
	public static final String VALIDATE_PARENT_SELECTION = "validateParentSelection";

	public void processAction() throws PortalException {
		String actionType = XmlUtil.readAttributeString("actionType", this.processActionNode);
		if (actionType.equals(VALIDATE_PARENT_SELECTION))
			processValidateParentAction();
	}

	private void processValidateParentAction() throws PortalException {
		// Example: navigationId "n5" with parentId "n5" fails, while parentId "n3" or no parent
		// passes.
		String navigationId = (String) getParameter("navigationId", String.class);
		String parentId = (String) getParameter("parentId", String.class);
		// A node can't be its own parent; a null navigationId, as for a new item, is not
		// checked.
		if (navigationId != null && navigationId.equals(parentId))
			throw new PortalException("STR_INVALID_PARENT_SELECTION");
	}
}
