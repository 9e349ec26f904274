/*
 * Handles the form action that switches the active beneficiary: the chosen family member's code
 * and its display code are stored as application-scoped portlet session attributes, then the
 * default response is added so the portlet renders normally.
 */
package saude.service.empresa.informacaocadastral;

import javax.portlet.PortletSession;

import lumis.doui.processaction.GenericProcessActionHandler;
import lumis.portal.PortalException;

import saude.service.common.user.AbstractUser;

public class AlterarCodigoSeguradoProcessActionHandler extends
		GenericProcessActionHandler {

	public AlterarCodigoSeguradoProcessActionHandler() {

	}

	@Override
	public void processAction() throws PortalException {
		
		// A null or empty selection leaves the stored user code as it was.
		if(parameters.get("familiaBeneficiarios") != null && !parameters.get("familiaBeneficiarios").toString().equals("") ){
		douiContext.getRequest().getPortletSession().setAttribute(AbstractUser.USER_CODE_PORTLET_ATTRIBUTE_NAME, parameters.get("familiaBeneficiarios").toString(), PortletSession.APPLICATION_SCOPE);			
		}
		
		if(parameters.get("familiaBeneficiariosExib") != null && !parameters.get("familiaBeneficiariosExib").toString().equals("") ){
		douiContext.getRequest().getPortletSession().setAttribute(AbstractUser.USER_CODEEXIB_PORTLET_ATTRIBUTE_NAME, parameters.get("familiaBeneficiariosExib").toString(), PortletSession.APPLICATION_SCOPE);			
		} else {
			// When no display code is sent, the plain code is also used as the display code.
			douiContext.getRequest().getPortletSession().setAttribute(AbstractUser.USER_CODEEXIB_PORTLET_ATTRIBUTE_NAME, parameters.get("familiaBeneficiarios").toString(), PortletSession.APPLICATION_SCOPE);			
		}
		
		addDefaultResponse();
	}
}
