/*
 * Process action that stores a beneficiary code taken from the request parameters in the
 * application-scoped portlet session, both as the user code and as a login prefixed with
 * "segurado:", then adds the default response.
 */
package saude.service.segurado.servicoviagem;

import javax.portlet.PortletSession;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import saude.service.common.login.AutenticacaoProcessActionHandler;
import saude.service.common.user.AbstractUser;

public class AddCodigoBeneficarioSessaoProcessActionHandler extends ProcessActionHandler<TabularSource<?>> {
	private static ILogger logger = LoggerFactory.getLogger(AutenticacaoProcessActionHandler.class);
	
	public void processAction() throws PortalException {
		try {
			// All spaces are removed, so "12 345" becomes "12345" and the login stored below is
			// "segurado:12345".
			String codBeneficiario = parameters.get("codBeneficiario").toString().replaceAll(" ", "");
			if(!"".equals(codBeneficiario) && codBeneficiario != null) {
				this.douiContext.getRequest().getPortletSession().setAttribute(AbstractUser.USER_CODE_PORTLET_ATTRIBUTE_NAME, codBeneficiario, PortletSession.APPLICATION_SCOPE);
				this.douiContext.getRequest().getPortletSession().setAttribute(AbstractUser.USER_LOGIN_PORTLET_ATTRIBUTE_NAME, "segurado:" +codBeneficiario, PortletSession.APPLICATION_SCOPE);
				addDefaultResponse();
			}
		} catch(Exception e) {
			// Any failure is only logged, so no default response is added and the action returns
			// normally.
			logger.error("Error na processaction da contingência do seguro viagem: " + e);
		}
	}
	
}
