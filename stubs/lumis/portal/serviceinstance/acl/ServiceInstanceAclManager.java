/* Stand-in for the portal server (not here): who may use a service instance. An instance of the
 * stand-in data file with a viewGroup attribute lets only that group's members view it; one
 * without lets everyone. */
package lumis.portal.serviceinstance.acl;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.standin.PortalState;
import lumis.util.ITransaction;

public class ServiceInstanceAclManager {
	public ServiceInstancePermissions getPermissions(SessionConfig sessionConfig, String serviceId, ITransaction transaction) {
		return new ServiceInstancePermissions();
	}

	public boolean checkPermission(SessionConfig sessionConfig, String principalId, String serviceInstanceId, String permission, ITransaction transaction) throws PortalException {
		String group = PortalState.get().find("serviceInstance", serviceInstanceId).getAttribute("viewGroup");
		return group.isEmpty() || ManagerFactory.getGroupManager().isMember(sessionConfig, group, principalId, transaction);
	}
}
