/*
 * Stores and reads a URL for each service instance. The URL is kept as a custom property on that
 * instance's interface instances whose interface id contains the login interface id, and a static
 * PortalCache sits in front of it. Setting the URL writes or deletes the property on every
 * matching interface instance and then clears the whole cache, so later reads go back to the
 * stored property. Reading returns a cached non-empty value if there is one. Otherwise it scans
 * the interface instances, caches what it finds and falls back to main.jsp. The manager and the
 * cache are static, so every instance of this class shares them.
 */
package saude.service.common.login;

import java.util.List;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.cache.PortalCache;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterfaceinstance.IServiceInterfaceInstanceManager;
import lumis.portal.transaction.PortalTransactionFactory;

public class ServiceInstanceManager
{
	/**
	 * The same name serves as the custom property key and as the cache name.
	 */
	public static final String SERVICE_INSTANCE_URL_CUSTOM_PROPERTY_NAME = "saude.service.common.login.url.Home";

	private static IServiceInterfaceInstanceManager serviceInterfaceInstanceManager = ManagerFactory
			.getServiceInterfaceInstanceManager();

	private static PortalCache<String> serviceInstanceDefinitions = new PortalCache<String>(
			SERVICE_INSTANCE_URL_CUSTOM_PROPERTY_NAME);

	public void setServiceInstanceLogoutURL(String url, String serviceInstanceId) throws PortalException
	{
		List<String> serviceinterfaceInstanceIds = (List<String>) serviceInterfaceInstanceManager.getIdsByServiceInstanceId(
				SessionConfig.getCurrentSessionConfig(), serviceInstanceId,
				PortalTransactionFactory.getCurrentTransaction());

		// A null url removes the property from each matching interface instance. Otherwise each of
		// them gets the same url, replacing any earlier value.
		if (url == null)
		{
			for (String serviceinterfaceInstance : serviceinterfaceInstanceIds)
			{
				if (serviceInterfaceInstanceManager.get(SessionConfig.getCurrentSessionConfig(),
						serviceinterfaceInstance, PortalTransactionFactory.getCurrentTransaction())
						.getServiceInterfaceId().contains("saude.service.common.login.login"))
				{
					serviceInterfaceInstanceManager.deleteCustomProperty(SessionConfig.getCurrentSessionConfig(),
							serviceinterfaceInstance, SERVICE_INSTANCE_URL_CUSTOM_PROPERTY_NAME,
							PortalTransactionFactory.getCurrentTransaction());
				}
			}
		}
		else
		{
			for (String serviceinterfaceInstance : serviceinterfaceInstanceIds)
			{
				if (serviceInterfaceInstanceManager.get(SessionConfig.getCurrentSessionConfig(),
						serviceinterfaceInstance, PortalTransactionFactory.getCurrentTransaction())
						.getServiceInterfaceId().contains("saude.service.common.login.login"))
				{
					serviceInterfaceInstanceManager.setCustomProperty(SessionConfig.getCurrentSessionConfig(),
							serviceinterfaceInstance, SERVICE_INSTANCE_URL_CUSTOM_PROPERTY_NAME, url,
							PortalTransactionFactory.getCurrentTransaction());
				}
			}
		}

		// The whole cache is cleared, not just this service instance's entry, so no later read
		// returns a value cached before this write.
		serviceInstanceDefinitions.clear();
	}

	public String getServiceInstanceLogoutURL(String serviceInstanceId) throws PortalException
	{
		if (serviceInstanceDefinitions.get(serviceInstanceId) != null
				&& !serviceInstanceDefinitions.get(serviceInstanceId).equals(""))
		{
			return serviceInstanceDefinitions.get(serviceInstanceId);
		}

		List<String> serviceinterfaceInstanceIds = (List<String>) serviceInterfaceInstanceManager.getIdsByServiceInstanceId(
				SessionConfig.getCurrentSessionConfig(), serviceInstanceId,
				PortalTransactionFactory.getCurrentTransaction());

		String url = null;
		// url is overwritten on every match, so with several login interface instances the last
		// one in list order wins. If that last match has no property, url stays null.
		for (String serviceinterfaceInstance : serviceinterfaceInstanceIds)
		{
			if (serviceInterfaceInstanceManager.get(SessionConfig.getCurrentSessionConfig(),
					serviceinterfaceInstance, PortalTransactionFactory.getCurrentTransaction())
					.getServiceInterfaceId().contains("saude.service.common.login.login"))
			{
				url = serviceInterfaceInstanceManager.getCustomProperty(SessionConfig.getCurrentSessionConfig(),
						serviceinterfaceInstance, SERVICE_INSTANCE_URL_CUSTOM_PROPERTY_NAME,
						PortalTransactionFactory.getCurrentTransaction());
			}
		}

		if (url != null)
		{
			// Both outcomes are cached, including the main.jsp fallback, so an unconfigured
			// instance is not rescanned until the next set clears the cache.
			serviceInstanceDefinitions.put(serviceInstanceId, url);
			return url;
		}
		else
		{
			// no URL configured: fall back to the portal main page
			serviceInstanceDefinitions.put(serviceInstanceId, "main.jsp");
			return "main.jsp";
		}
	}
}
