/*
 * Hidden form control that, when rendered, treats its own value as the web service's reply. If
 * that reply parses as true and a "newPassword" cookie exists, it copies the cookie into the
 * application-scoped "saude.password" session attribute. The cookie is then deleted in every case.
 */
package saude.service.segurado.gerenciarcadastro;

import javax.portlet.PortletSession;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;
import lumis.portal.serviceinterface.IServiceInterfaceResponse;
import lumis.util.CookieUtil;

public class PasswordCacheController extends InputHiddenControl {

	@Override
	public void setRenderData() throws PortalException {

		String webservicesReturn = (String) getValue();
		IServiceInterfaceRequest request = douiContext.getRequest();
		IServiceInterfaceResponse response = douiContext.getResponse();
		String newPassword = CookieUtil.getCookie(request, "newPassword");
		String password = request.getPortletSession().getAttribute("saude.password", PortletSession.APPLICATION_SCOPE).toString();
        		
		//Sucesso na troca de senha
		if(Boolean.parseBoolean(webservicesReturn) && newPassword!=null){
            // Skips the session write when the stored value already equals the cookie.
            if(!password.equals(newPassword)){
            	request.getPortletSession().setAttribute("saude.password", newPassword, PortletSession.APPLICATION_SCOPE);
            }
        }
		
		CookieUtil.deleteCookie(request, response, "newPassword");

	}
}
