/*
 * Handles the submit that stores the logout URL by writing the "url" parameter for the current
 * service instance, then returns the default response.
 */
package saude.service.common.login;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;

public class ServiceInstanceLogoutURLProcessActionHandler extends ProcessActionHandler<TabularSource>
{
	public void processAction()
	throws PortalException
	{
		String serviceInstanceId = douiContext.getRequest().getServiceInstanceConfig().getId();
		String url = (String) getParameter("url", String.class);

		ServiceInstanceManager serviceInstanceManager = new ServiceInstanceManager();
		// A null url makes the manager delete the stored property instead of setting it.
		serviceInstanceManager.setServiceInstanceLogoutURL(url, serviceInstanceId);

		addDefaultResponse();
	}
}
