/*
 * Renders a hidden field whose value is the web service's success flag, and uses that flag to
 * update the password cached in the portlet session from the newPassword cookie.
 */
package saude.service.empresa.gerenciarcadastro;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;
import lumis.portal.serviceinterface.IServiceInterfaceResponse;
import lumis.util.CookieUtil;

public class PasswordCacheController extends InputHiddenControl {

	@Override
	public void setRenderData() throws PortalException {
		String webservicesReturn = (String) this.getValue();
		IServiceInterfaceRequest request = this.douiContext.getRequest();
		IServiceInterfaceResponse response = this.douiContext.getResponse();
		String newPassword = CookieUtil.getCookie(request, "newPassword");
		String password = request.getPortletSession().getAttribute("saude.password", 1).toString();

		// The session copy changes only when the flag parses as true, the cookie exists and it
		// differs from the cached value.
		if (Boolean.parseBoolean(webservicesReturn) && newPassword != null && !password.equals(newPassword) ) {
			request.getPortletSession().setAttribute("saude.password", newPassword, 1);
		}	
		// The cookie is deleted on every render, whatever the outcome.
		CookieUtil.deleteCookie(request, response,"newPassword");
	}

}
