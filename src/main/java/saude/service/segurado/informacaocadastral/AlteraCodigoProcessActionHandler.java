/*
 * Checks that a requested beneficiary code belongs to the logged-in user, then stores it and its
 * display form as the session's current beneficiary.
 */
package saude.service.segurado.informacaocadastral;

import lumis.doui.processaction.GenericProcessActionHandler;
import lumis.portal.PortalException;

import saude.service.common.user.AbstractUser;

public class AlteraCodigoProcessActionHandler  extends GenericProcessActionHandler  {

	public void processAction() throws PortalException {
		// Só um código da família de quem entrou: o próprio, ou um de que o back end o dá como titular.
		Object logado = this.douiContext.getRequest().getPortletSession().getAttribute(AbstractUser.USER_LOGIN_PORTLET_ATTRIBUTE_NAME, 1);
		// A match needs the session login to equal "segurado:" plus the code; otherwise the source
		// is loaded and its code must match.
		if (!("segurado:" + this.parameters.get("codigoBeneficiario")).equals(logado)) {
			this.source.load();
			if (!("segurado:" + this.source.getData().get("codigoBeneficiario", String.class)).equals(logado))
				throw new PortalException("Beneficiário não encontrado.");
		}

		// Both values come from request parameters, not the source, and the post-load processor
		// acts only while they are equal.
		this.douiContext.getRequest().getPortletSession().setAttribute(
				AbstractUser.USER_CODE_PORTLET_ATTRIBUTE_NAME, this.parameters.get("codigoBeneficiario").toString(), 1);
		this.douiContext.getRequest().getPortletSession().setAttribute(
				AbstractUser.USER_CODEEXIB_PORTLET_ATTRIBUTE_NAME, this.parameters.get("codigoBeneficiarioFull").toString(), 1);
		addDefaultResponse();
	}
}
