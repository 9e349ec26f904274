/* Stand-in for the portal server (not here): interface instances and their custom properties. */
package lumis.portal.serviceinterfaceinstance;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public interface IServiceInterfaceInstanceManager {
	/** The instances of the interface in the service instance (the stand-in ignores the two flags). */
	java.util.Collection<String> getIdsByServiceInterfaceIdAndServiceInstanceId(SessionConfig sessionConfig, String serviceInterfaceId, String serviceInstanceId, boolean a, boolean b, ITransaction transaction)
			throws PortalException;

	default java.util.Collection<String> getIdsByServiceInterfaceIdAndServiceInstanceId(SessionConfig sessionConfig, String serviceInterfaceId, String serviceInstanceId, boolean a, ITransaction transaction) throws PortalException {
		return getIdsByServiceInterfaceIdAndServiceInstanceId(sessionConfig, serviceInterfaceId, serviceInstanceId, a, a, transaction);
	}

	/** The instances of the interface in any service instance (the stand-in ignores the two flags). */
	java.util.Collection<String> getIdsByServiceInterfaceId(SessionConfig sessionConfig, String serviceInterfaceId, boolean a, boolean b, ITransaction transaction) throws PortalException;

	ServiceInterfaceInstanceConfig get(SessionConfig sessionConfig, String serviceInterfaceInstanceId, ITransaction transaction) throws PortalException;

	String getCustomProperty(SessionConfig sessionConfig, String serviceInterfaceInstanceId, String name, ITransaction transaction) throws PortalException;

	void setCustomProperty(SessionConfig sessionConfig, String serviceInterfaceInstanceId, String name, String value, ITransaction transaction) throws PortalException;
}
