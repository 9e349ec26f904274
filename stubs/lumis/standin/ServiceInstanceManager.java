/* Stand-in for the portal server (not here): service instances from the stand-in data file. */
package lumis.standin;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.serviceinstance.IServiceInstanceManager;
import lumis.util.ITransaction;

public class ServiceInstanceManager implements IServiceInstanceManager {
	public lumis.portal.serviceinstance.ServiceInstanceConfig get(String serviceInstanceId, ITransaction transaction) throws PortalException {
		return new lumis.portal.serviceinstance.ServiceInstanceConfig(serviceInstanceId, PortalState.get().find("serviceInstance", serviceInstanceId).getAttribute("serviceId"));
	}

	public java.util.List<String> getIdsByServiceId(SessionConfig sessionConfig, String serviceId, ITransaction transaction) throws PortalException {
		java.util.List<String> ids = new java.util.ArrayList<String>();
		for (org.w3c.dom.Node node : lumis.util.XmlUtil.selectNodes("//serviceInstance[@serviceId='" + serviceId + "']", PortalState.get().document()))
			ids.add(((org.w3c.dom.Element) node).getAttribute("id"));
		return ids;
	}

	public String getCustomProperty(SessionConfig sessionConfig, String serviceInstanceId, String name, ITransaction transaction) throws PortalException {
		return PortalState.get().getProperty("serviceInstance", serviceInstanceId, name);
	}

	public java.util.Map<String, String> getCustomProperties(SessionConfig sessionConfig, String serviceInstanceId, ITransaction transaction) throws PortalException {
		java.util.Map<String, String> properties = new java.util.HashMap<String, String>();
		for (org.w3c.dom.Node property : lumis.util.XmlUtil.selectNodes("property", PortalState.get().find("serviceInstance", serviceInstanceId)))
			properties.put(((org.w3c.dom.Element) property).getAttribute("name"), property.getTextContent());
		return properties;
	}

	public void deleteCustomProperty(SessionConfig sessionConfig, String serviceInstanceId, String name, ITransaction transaction) throws PortalException {
		PortalState.get().setProperty("serviceInstance", serviceInstanceId, name, null);
	}

	public void setCustomProperty(SessionConfig sessionConfig, String serviceInstanceId, String name, String value, ITransaction transaction) throws PortalException {
		PortalState.get().setProperty("serviceInstance", serviceInstanceId, name, value);
	}
}
