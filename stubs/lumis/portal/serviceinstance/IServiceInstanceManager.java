/* Stand-in for the portal server (not here): service instances and their custom properties. */
package lumis.portal.serviceinstance;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public interface IServiceInstanceManager {
	ServiceInstanceConfig get(String serviceInstanceId, ITransaction transaction) throws PortalException;

	/** The instances of the service. */
	java.util.List<String> getIdsByServiceId(SessionConfig sessionConfig, String serviceId, ITransaction transaction) throws PortalException;

	String getCustomProperty(SessionConfig sessionConfig, String serviceInstanceId, String name, ITransaction transaction) throws PortalException;

	java.util.Map<String, String> getCustomProperties(SessionConfig sessionConfig, String serviceInstanceId, ITransaction transaction) throws PortalException;

	void deleteCustomProperty(SessionConfig sessionConfig, String serviceInstanceId, String name, ITransaction transaction) throws PortalException;

	void setCustomProperty(SessionConfig sessionConfig, String serviceInstanceId, String name, String value, ITransaction transaction) throws PortalException;
}
