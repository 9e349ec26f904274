package saude.service.segurado.informacaocadastral;

import lumis.doui.processaction.GenericProcessActionHandler;
import lumis.portal.PortalException;

import saude.service.common.user.AbstractUser;

public class AlteraCodigoProcessActionHandler  extends GenericProcessActionHandler  {

	/**
	 * Sets the user code and display code together in application scope; these are the pair
	 * AlteraCodigoPostLoadProcessor compares.
	 */
	public void processAction() throws PortalException {
		this.douiContext.getRequest().getPortletSession().setAttribute(
				AbstractUser.USER_CODE_PORTLET_ATTRIBUTE_NAME, this.parameters.get("codigoBeneficiario").toString(), 1);
		this.douiContext.getRequest().getPortletSession().setAttribute(
				AbstractUser.USER_CODEEXIB_PORTLET_ATTRIBUTE_NAME, this.parameters.get("codigoBeneficiarioFull").toString(), 1);
		addDefaultResponse();
	}
}
