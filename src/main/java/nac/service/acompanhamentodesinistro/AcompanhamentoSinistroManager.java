package nac.service.acompanhamentodesinistro;

import java.util.Collection;

import lumis.portal.PortalException;
import lumis.portal.PortalObjectNotFoundException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinstance.ServiceInstanceConfig;
import lumis.portal.serviceinstance.acl.ServiceInstancePermissions;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;

public class AcompanhamentoSinistroManager {
	
	/**
	 * Returns true only if another instance of this service exists and the current user may view
	 * the first one found. A missing instance gives false.
	 */
	static boolean userHasAccessToInterface(String serviceInstanceId) throws PortalException {
		SessionConfig sysConfig = null;
		SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();
		try {
			boolean ret = false;
			// Impersonation is used to list instances and permissions; the permission check itself
			// still runs with the real user's session.
			sysConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000005");
			ITransaction transaction = PortalTransactionFactory.getCurrentTransaction();
			// get current service instance config for get service id
			ServiceInstanceConfig serviceInstanceConfig = null;
			try {
				serviceInstanceConfig = ManagerFactory.getServiceInstanceManager().get(serviceInstanceId,
						transaction);
			} catch (PortalObjectNotFoundException e) {
			}
			if (serviceInstanceConfig != null) {
				// get all others instances of this service
				Collection<String> serviceInstanceIds = ManagerFactory.getServiceInstanceManager()
						.getIdsByServiceId(sysConfig, serviceInstanceConfig.getServiceId(), transaction);
				// remove current service instance
				serviceInstanceIds.remove(serviceInstanceId);
				// if there is other instance
				if (serviceInstanceIds.size() > 0) {
					// get all permissions to this service
					ServiceInstancePermissions serviceInstancePermissions = ManagerFactory
							.getServiceInstanceAclManager()
							.getPermissions(sysConfig, serviceInstanceConfig.getServiceId(), transaction);
					// check if user has view permission to the first other instance
					ret = ManagerFactory.getServiceInstanceAclManager().checkPermission(sessionConfig,
							sessionConfig.getUserId(), serviceInstanceIds.iterator().next(),
							serviceInstancePermissions.VIEW_SERVICE_INSTANCE, transaction);
				}
			}
			return ret;
		} finally {
			// always end the impersonation
			if (sysConfig != null)
				ManagerFactory.getAuthenticationManager().endImpersonation(sysConfig);
		}
	}
}
