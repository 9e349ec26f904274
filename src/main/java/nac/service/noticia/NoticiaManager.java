package nac.service.noticia;

import java.util.ArrayList;
import java.util.Collection;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.page.PageConfig;
import lumis.portal.page.PageRenderDataChangedEvent;
import lumis.portal.serviceinterfaceinstance.ServiceInterfaceInstanceConfig;
import lumis.portal.serviceinterfaceinstance.ServiceInterfaceInstanceRenderDataChangedEvent;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

/**
 * Notícias manager.
 * 
 */
public final class NoticiaManager {
	/**
	 * Name of the custom property that holds the "area code" value.
	 */
	protected static final String COD_AREA_SVC_INST_CUSTOM_PROPERTY_NAME = NoticiaManager.class
			.getName() + ".CustmPrprty";

	/**
	 * ServiceInstances id.
	 */
	public static final String SERVICE_ID = "nac.service.noticia";

	/**
	 * ServiceInterfaceInstance (in the current Portal, the list) id.
	 */
	public static final String CACHE_CLEANED_NEEDED_SERVICE_INTERFACE_ID = "nac.service.noticia.list";

	/**
	 * Available value for "area code" (open area).
	 */
	public static final String AREA_ABERTA = "0";

	/**
	 * Available value for "area code" (closed area).
	 */
	public static final String AREA_FECHADA = "1";

	/**
	 * Logger.
	 */
	private static final ILogger logger = LoggerFactory
			.getLogger(NoticiaManager.class);

	/**
	 * Retrieves the current custom property value.
	 * 
	 * @param serviceInstanceId
	 *            serviceInstanceId
	 * @return custom property current value.
	 * @throws PortalException
	 *             Any exception thrown by portal runtime.
	 */
	protected static String getCustomProperty(String serviceInstanceId)
			throws PortalException {
		// Reads with the current session and transaction, not with any session passed by callers,
		// so impersonated callers still read as the current user.
		return ManagerFactory.getServiceInstanceManager().getCustomProperty(
				SessionConfig.getCurrentSessionConfig(), serviceInstanceId,
				NoticiaManager.COD_AREA_SVC_INST_CUSTOM_PROPERTY_NAME,
				PortalTransactionFactory.getCurrentTransaction());
	}

	/**
	 * Persists the custom property value.
	 * 
	 * @param value
	 *            value
	 * @param serviceInstanceId
	 *            serviceInstanceId
	 * @throws PortalException
	 *             Any exception thrown by portal runtime.
	 */
	protected static void setCustomPropertyValue(String value,
			String serviceInstanceId) throws PortalException {
		ManagerFactory.getServiceInstanceManager().setCustomProperty(
				SessionConfig.getCurrentSessionConfig(), serviceInstanceId,
				NoticiaManager.COD_AREA_SVC_INST_CUSTOM_PROPERTY_NAME, value,
				PortalTransactionFactory.getCurrentTransaction());
	}

	/**
	 * Retrieves all service instances keys.
	 * 
	 * @param sessionConfig
	 *            Current user who made the request.
	 * @param transaction
	 *            Transaction in which the data will be read.
	 * @return Collection of String, basically ServiceInstanceId.
	 * @throws PortalException
	 *             Any exception thrown by portal runtime.
	 */
	protected static Collection<String> getAllServiceInstances(
			SessionConfig sessionConfig, ITransaction transaction)
			throws PortalException {
		return ManagerFactory.getServiceInstanceManager().getIdsByServiceId(
				sessionConfig, NoticiaManager.SERVICE_ID, transaction);
	}

	/**
	 * Retrieves all service instances keys by area code.
	 * 
	 * @param sessionConfig
	 *            Current user who made the request.
	 * @param areaCode
	 *            Area code you want the filter to be done on.
	 * @param transaction
	 *            Transaction in which the data will be read.
	 * @return Collection of String, basically ServiceInstanceId.
	 * @throws PortalException
	 *             Any exception thrown by portal runtime.
	 */
	protected static Collection<String> getAllServiceInstancesByAreaCode(
			SessionConfig sessionConfig, String areaCode,
			ITransaction transaction) throws PortalException {
		Collection<String> all = NoticiaManager.getAllServiceInstances(
				sessionConfig, transaction);

		Collection<String> ret = new ArrayList<String>();
		for (String serviceInstanceId : all) {
			// Instances with no stored area code never match, because areaCode is the receiver of
			// equals; a null areaCode argument throws here.
			if (areaCode.equals(NoticiaManager
					.getCustomProperty(serviceInstanceId))) {
				ret.add(serviceInstanceId);
			}
		}

		return ret;
	}

	/**
	 * Retrieves all service instances keys of area "open".
	 * 
	 * @param sessionConfig
	 *            Current user who made the request.
	 * @param transaction
	 *            Transaction in which the data will be read.
	 * @return Collection of String, basically ServiceInstanceId.
	 * @throws PortalException
	 *             Any exception thrown by portal runtime.
	 */
	protected static Collection<String> getAllServiceInstancesOfOpenedArea(
			SessionConfig sessionConfig, ITransaction transaction)
			throws PortalException {
		// Instances whose property is null or any value other than "0" or "1" are left out of both
		// the open and closed lists.
		return NoticiaManager.getAllServiceInstancesByAreaCode(sessionConfig,
				NoticiaManager.AREA_ABERTA, transaction);
	}

	/**
	 * Retrieves all service instances keys of area "closed".
	 * 
	 * @param sessionConfig
	 *            Current user who made the request.
	 * @param transaction
	 *            Transaction in which the data will be read.
	 * @return Collection of String, basically ServiceInstanceId.
	 * @throws PortalException
	 *             Any exception thrown by portal runtime.
	 */
	protected static Collection<String> getAllServiceInstancesOfClosedArea(
			SessionConfig sessionConfig, ITransaction transaction)
			throws PortalException {
		return NoticiaManager.getAllServiceInstancesByAreaCode(sessionConfig,
				NoticiaManager.AREA_FECHADA, transaction);
	}

	/**
	 * Gets all pages ids where a cache clean is needed given a service instance
	 * id.
	 * 
	 * @param sessionConfig
	 *            Current user who made the request.
	 * @param serviceInstanceId
	 *            serviceInstanceId
	 * @param transaction
	 *            Transaction in which the data will be read.
	 * @return Collection of String.
	 * @throws PortalException
	 *             Any exception thrown by portal runtime.
	 */
	protected static Collection<String> getCacheCleanNeededPageIdsByServiceInstanceId(
			SessionConfig sessionConfig, String serviceInstanceId,
			ITransaction transaction) throws PortalException {
		// The true flag is passed on to the interface instance manager unchanged; the lookup uses
		// the current session and transaction, not the parameters given.
		Collection<String> serviceInterfaceInstanceIds = ManagerFactory
				.getServiceInterfaceInstanceManager()
				.getIdsByServiceInterfaceIdAndServiceInstanceId(
						SessionConfig.getCurrentSessionConfig(),
						NoticiaManager.CACHE_CLEANED_NEEDED_SERVICE_INTERFACE_ID,
						serviceInstanceId, true,
						PortalTransactionFactory.getCurrentTransaction());

		Collection<String> ret = new ArrayList<String>();
		for (String serviceInterfaceInstanceId : serviceInterfaceInstanceIds) {
			// A page holding several list instances of the same service instance is added once for
			// each of them.
			ret.add(ManagerFactory
					.getServiceInterfaceInstanceManager()
					.get(SessionConfig.getCurrentSessionConfig(),
							serviceInterfaceInstanceId,
							PortalTransactionFactory.getCurrentTransaction())
					.getPageId());
		}

		return ret;
	}

	/**
	 * Retrieves the pages where cache clean is needed for the opened area,
	 * based on the current list of serviceInstances with the closed area code.
	 * 
	 * @param sessionConfig
	 *            Current user who made the request.
	 * @param transaction
	 *            Transaction in which the data will be read.
	 * @return Collection of PageConfig.
	 * @throws PortalException
	 *             Any exception thrown by portal runtime.
	 */
	protected static Collection<PageConfig> getAllPageNeedingCacheCleanOnOpenedArea(
			SessionConfig sessionConfig, ITransaction transaction)
			throws PortalException {
		// The crossing is deliberate in naming: pages for the opened area are found from instances
		// coded as closed ("1"), and the reverse in the next method.
		return NoticiaManager.getAllPageNeedingCacheCleanByAreaCode(
				sessionConfig, NoticiaManager.AREA_FECHADA, transaction);
	}

	/**
	 * Retrieves the pages where cache clean is needed for the closed area,
	 * based on the current list of serviceInstances with the open area code.
	 * 
	 * @param sessionConfig
	 *            Current user who made the request.
	 * @param transaction
	 *            Transaction in which the data will be read.
	 * @return Collection of PageConfig.
	 * @throws PortalException
	 *             Any exception thrown by portal runtime.
	 */
	protected static Collection<PageConfig> getAllPageNeedingCacheCleanOnClosedArea(
			SessionConfig sessionConfig, ITransaction transaction)
			throws PortalException {
		return NoticiaManager.getAllPageNeedingCacheCleanByAreaCode(
				sessionConfig, NoticiaManager.AREA_ABERTA, transaction);
	}

	/**
	 * Retrieves the pages where cache clean is needed, based on the current
	 * list of serviceInstances by area code.
	 * 
	 * @param sessionConfig
	 *            Current user who made the request.
	 * @param areaCode
	 *            Area code you want the filter to be done on.
	 * @param transaction
	 *            Transaction in which the data will be read.
	 * @return Collection of PageConfig.
	 * @throws PortalException
	 *             Any exception thrown by portal runtime.
	 */
	protected static Collection<PageConfig> getAllPageNeedingCacheCleanByAreaCode(
			SessionConfig sessionConfig, String areaCode,
			ITransaction transaction) throws PortalException {
		NoticiaManager.logger
				.debug("Getting all pages that need to have its cache cleaned with area code: ["
						+ areaCode + "].");

		Collection<PageConfig> ret = new ArrayList<PageConfig>();
		// Each instance costs a property lookup plus an interface lookup, so the work grows with
		// the number of instances of the service.
		for (String serviceInstanceId : NoticiaManager
				.getAllServiceInstancesByAreaCode(sessionConfig, areaCode,
						transaction)) {

			NoticiaManager.logger
					.debug("Calculating page that need to have its cache cleaned by the serv. inst. id: ["
							+ serviceInstanceId
							+ "] and area code: ["
							+ areaCode + "].");

			for (String pageId : NoticiaManager
					.getCacheCleanNeededPageIdsByServiceInstanceId(
							sessionConfig, serviceInstanceId, transaction)) {

				NoticiaManager.logger.debug("Adding page id: [" + pageId
						+ "] to the \"page needing cache clean\" list.");

				// The list may hold the same page more than once when several instances or
				// interfaces share it; no duplicates are removed.
				ret.add(ManagerFactory.getPageManager().get(
						SessionConfig.getCurrentSessionConfig(), pageId,
						PortalTransactionFactory.getCurrentTransaction()));
			}
		}

		// This loop only logs; the returned list is the one built above, unchanged.
		for (PageConfig pc : ret) {
			NoticiaManager.logger.debug("Page: [" + pc.getId()
					+ "] is going to have its cache cleaned.");
		}
		return ret;
	}

	/**
	 * Create a new PortalEvent that can be issued when someone wants to clean
	 * the cache, based on the current list of serviceInstances by area code.
	 * 
	 * @param sessionConfig
	 *            Current user who made the request.
	 * @param areaCode
	 *            Area code you want the filter to be done on.
	 * @param transaction
	 *            Transaction in which the data will be read.
	 * @return PageRenderDataChangedEvent.
	 * @throws PortalException
	 *             Any exception thrown by portal runtime.
	 */
	protected static PageRenderDataChangedEvent createPageRenderChangedPortalEventByAreaCode(
			SessionConfig sessionConfig, String areaCode,
			ITransaction transaction) throws PortalException {
		NoticiaManager.logger.debug("Notifying observers using area code: ["
				+ areaCode + "].");
		// The page list is computed when the event is built, so it reflects the area codes stored
		// at that moment.
		return new PageRenderDataChangedEvent(
				SessionConfig.getCurrentSessionConfig(),
				NoticiaManager.getAllPageNeedingCacheCleanByAreaCode(
						sessionConfig, areaCode, transaction),
				PortalTransactionFactory.getCurrentTransaction());
	}

	/**
	 * Issue the portal event in order to clear the cache, based on the current
	 * list of serviceInstances by area code.
	 * 
	 * @param sessionConfig
	 *            Current user who made the request.
	 * @param areaCode
	 *            Area code you want the filter to be done on.
	 * @param transaction
	 *            Transaction in which the data will be read.
	 * @throws PortalException
	 *             Any exception thrown by portal runtime.
	 */
	protected static void notifyPortalEventByAreaCode(
			SessionConfig sessionConfig, String areaCode,
			ITransaction transaction) throws PortalException {
		// Page caches are invalidated first, then the interface instance caches for the same area;
		// both events rebuild their lists separately from current data.
		ManagerFactory.getPortalEventManager().notifyObservers(
				NoticiaManager.createPageRenderChangedPortalEventByAreaCode(
						sessionConfig, areaCode, transaction));

		ManagerFactory.getPortalEventManager()
				.notifyObservers(
						NoticiaManager
								.createServiceInterfaceInstanceRenderDataChangedEventByAreaCode(
										sessionConfig, areaCode, transaction));
	}

	/**
	 * Retrieves the pages where cache clean is needed, based on the current
	 * list of serviceInstances.
	 * 
	 * @param sessionConfig
	 *            Current user who made the request.
	 * @param transaction
	 *            Transaction in which the data will be read.
	 * @return Collection of PageConfig.
	 * @throws PortalException
	 *             Any exception thrown by portal runtime.
	 */
	protected static Collection<PageConfig> getAllPageNeedingCacheClean(
			SessionConfig sessionConfig, ITransaction transaction)
			throws PortalException {
		NoticiaManager.logger
				.debug("Getting all pages that need to have its cache cleaned.");

		Collection<PageConfig> ret = new ArrayList<PageConfig>();
		for (String serviceInstanceId : NoticiaManager.getAllServiceInstances(
				sessionConfig, transaction)) {

			NoticiaManager.logger
					.debug("Calculating page that need to have its cache cleaned by the serv. inst. id: ["
							+ serviceInstanceId + "].");

			for (String pageId : NoticiaManager
					.getCacheCleanNeededPageIdsByServiceInstanceId(
							sessionConfig, serviceInstanceId, transaction)) {

				NoticiaManager.logger.debug("Adding page id: [" + pageId
						+ "] to the \"page needing cache clean\" list.");

				ret.add(ManagerFactory.getPageManager().get(
						SessionConfig.getCurrentSessionConfig(), pageId,
						PortalTransactionFactory.getCurrentTransaction()));
			}
		}

		for (PageConfig pc : ret) {
			NoticiaManager.logger.debug("Page: [" + pc.getId()
					+ "] is going to have its cache cleaned.");
		}
		return ret;
	}

	/**
	 * Create a new PortalEvent that can be issued when someone wants to clean
	 * the cache, based on the current list of serviceInstances.
	 * 
	 * @param sessionConfig
	 *            Current user who made the request.
	 * @param transaction
	 *            Transaction in which the data will be read.
	 * @return PageRenderDataChangedEvent.
	 * @throws PortalException
	 *             Any exception thrown by portal runtime.
	 */
	protected static PageRenderDataChangedEvent createPageRenderChangedPortalEvent(
			SessionConfig sessionConfig, ITransaction transaction)
			throws PortalException {
		// The log message says observers are notified, but this method only builds the event;
		// notification happens in the caller.
		NoticiaManager.logger
				.debug("Notifying observers using no area code.");
		return new PageRenderDataChangedEvent(
				SessionConfig.getCurrentSessionConfig(),
				NoticiaManager.getAllPageNeedingCacheClean(sessionConfig,
						transaction),
				PortalTransactionFactory.getCurrentTransaction());
	}

	/**
	 * Create a new ServiceInterfaceInstanceRenderDataChangedEvent that can be
	 * issued when someone wants to clean the cache, based on the current list
	 * of serviceInstances by area code.
	 * 
	 * @param sessionConfig
	 *            Current user who made the request.
	 * @param areaCode
	 *            Area code you want the filter to be done on.
	 * @param transaction
	 *            Transaction in which the data will be read.
	 * @return ServiceInterfaceInstanceRenderDataChangedEvent.
	 * @throws PortalException
	 *             Any exception thrown by portal runtime.
	 */
	protected static ServiceInterfaceInstanceRenderDataChangedEvent createServiceInterfaceInstanceRenderDataChangedEventByAreaCode(
			SessionConfig sessionConfig, String areaCode,
			ITransaction transaction) throws PortalException {
		// Getting all serviceinstances associated with the current area code.
		Collection<String> serviceInstances = NoticiaManager
				.getAllServiceInstancesByAreaCode(sessionConfig, areaCode,
						transaction);

		// Now we go into each serviceinstance and retrieve the interface
		// instance ids (page).
		Collection<ServiceInterfaceInstanceConfig> ret = new ArrayList<ServiceInterfaceInstanceConfig>();
		for (String serviceInstance : serviceInstances) {
			// This call passes two true flags, unlike the page lookup that passes one, so the two
			// events can cover different interface instances.
			for (String serviceInterfaceInstanceId : ManagerFactory
					.getServiceInterfaceInstanceManager()
					.getIdsByServiceInterfaceIdAndServiceInstanceId(
							sessionConfig,
							NoticiaManager.CACHE_CLEANED_NEEDED_SERVICE_INTERFACE_ID,
							serviceInstance, true, true, transaction)) {

				NoticiaManager.logger.debug("Interface instance ["
						+ serviceInterfaceInstanceId
						+ "] is going to have its cache cleaned.");

				// Instances with no list interface add nothing, so the event may carry an empty
				// collection.
				ret.add(ManagerFactory.getServiceInterfaceInstanceManager()
						.get(sessionConfig, serviceInterfaceInstanceId,
								transaction));
			}
		}
		return new ServiceInterfaceInstanceRenderDataChangedEvent(
				sessionConfig, ret, transaction);
	}

	/**
	 * Create a new ServiceInterfaceInstanceRenderDataChangedEvent that can be
	 * issued when someone wants to clean the cache (no area code).
	 * 
	 * @param sessionConfig
	 *            Current user who made the request.
	 * @param transaction
	 *            Transaction in which the data will be read.
	 * @return ServiceInterfaceInstanceRenderDataChangedEvent.
	 * @throws PortalException
	 *             Any exception thrown by portal runtime.
	 */
	protected static ServiceInterfaceInstanceRenderDataChangedEvent createServiceInterfaceInstanceRenderDataChangedEvent(
			SessionConfig sessionConfig, ITransaction transaction)
			throws PortalException {
		// Getting all serviceinstances of the service.
		Collection<String> serviceInstances = NoticiaManager
				.getAllServiceInstances(sessionConfig, transaction);

		// Now we go into each serviceinstance and retrieve the interface
		// instance ids (page).
		Collection<ServiceInterfaceInstanceConfig> ret = new ArrayList<ServiceInterfaceInstanceConfig>();
		// Covers every instance of the service whatever its area code, including instances with
		// none.
		for (String serviceInstance : serviceInstances) {
			for (String serviceInterfaceInstanceId : ManagerFactory
					.getServiceInterfaceInstanceManager()
					.getIdsByServiceInterfaceIdAndServiceInstanceId(
							sessionConfig,
							NoticiaManager.CACHE_CLEANED_NEEDED_SERVICE_INTERFACE_ID,
							serviceInstance, true, true, transaction)) {

				NoticiaManager.logger.debug("Interface instance ["
						+ serviceInterfaceInstanceId
						+ "] is going to have its cache cleaned.");

				ret.add(ManagerFactory.getServiceInterfaceInstanceManager()
						.get(sessionConfig, serviceInterfaceInstanceId,
								transaction));
			}
		}
		return new ServiceInterfaceInstanceRenderDataChangedEvent(
				sessionConfig, ret, transaction);
	}

	/**
	 * Issue the portal event in order to clear the cache. No area code
	 * considered.
	 * 
	 * @param sessionConfig
	 *            Current user who made the request.
	 * @param transaction
	 *            Transaction in which the data will be read.
	 * @throws PortalException
	 *             Any exception thrown by portal runtime.
	 */
	protected static void notifyPortalEvent(SessionConfig sessionConfig,
			ITransaction transaction) throws PortalException {
		// Used when the triggering instance has no area code, so every list page of the service is
		// invalidated.
		ManagerFactory.getPortalEventManager().notifyObservers(
				NoticiaManager.createPageRenderChangedPortalEvent(
						sessionConfig, transaction));
		ManagerFactory
				.getPortalEventManager()
				.notifyObservers(
						NoticiaManager
								.createServiceInterfaceInstanceRenderDataChangedEvent(
										sessionConfig, transaction));
	}

	/**
	 * This method is responsible for cleaning the cache. If the service
	 * instance has an area code, the cache is cleaned based on that area code.
	 * Otherwise, all pages cache are cleaned.
	 * 
	 * @param serviceInstanceId
	 *            serviceInstanceId
	 * @throws PortalException
	 *             Any exception thrown by portal runtime.
	 */
	protected static void clearPageCache(String serviceInstanceId)
			throws PortalException {
		SessionConfig sysConfig = null;
		try {
			// Impersonation gives the lookups below a system session; the fixed identifier names
			// the user impersonated.
			sysConfig = ManagerFactory.getAuthenticationManager().impersonate(
					"00000000D00000000000000000000005");

			// Trying to retrieve the associated area code.
			String areaCode = NoticiaManager
					.getCustomProperty(serviceInstanceId);

			// If an area code is defined for the service instance.
			if (areaCode != null && !"".equals(areaCode)) {
				// The event carries the instances that have the same area code as the triggering
				// instance, the triggering one included.
				NoticiaManager.notifyPortalEventByAreaCode(sysConfig, areaCode,
						PortalTransactionFactory.getCurrentTransaction());
			} else {
				NoticiaManager.notifyPortalEvent(sysConfig,
						PortalTransactionFactory.getCurrentTransaction());
			}
		} finally {
			// Impersonation ends even when a lookup or notification throws; the null check covers
			// a failed impersonate call.
			if (sysConfig != null) {
				ManagerFactory.getAuthenticationManager().endImpersonation(
						sysConfig);
			}
		}
	}
}
