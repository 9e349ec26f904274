/* Stand-in for the portal server (not here): interface instances from the stand-in data file. */
package lumis.standin;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.serviceinterfaceinstance.IServiceInterfaceInstanceManager;
import lumis.portal.serviceinterfaceinstance.ServiceInterfaceInstanceConfig;
import lumis.util.ITransaction;

public class ServiceInterfaceInstanceManager implements IServiceInterfaceInstanceManager {
	public java.util.Collection<String> getIdsByServiceInterfaceIdAndServiceInstanceId(SessionConfig sessionConfig, String serviceInterfaceId, String serviceInstanceId, boolean a, boolean b,
			ITransaction transaction) throws PortalException {
		java.util.List<String> ids = new java.util.ArrayList<String>();
		for (org.w3c.dom.Node node : lumis.util.XmlUtil.selectNodes("//interfaceInstance[@serviceInstanceId='" + serviceInstanceId + "' and @interfaceId='" + serviceInterfaceId + "']", PortalState.get().document()))
			ids.add(((org.w3c.dom.Element) node).getAttribute("id"));
		return ids;
	}

	public java.util.Collection<String> getIdsByServiceInterfaceId(SessionConfig sessionConfig, String serviceInterfaceId, boolean a, boolean b, ITransaction transaction) throws PortalException {
		java.util.List<String> ids = new java.util.ArrayList<String>();
		for (org.w3c.dom.Node node : lumis.util.XmlUtil.selectNodes("//interfaceInstance[@interfaceId='" + serviceInterfaceId + "']", PortalState.get().document()))
			ids.add(((org.w3c.dom.Element) node).getAttribute("id"));
		return ids;
	}

	public ServiceInterfaceInstanceConfig get(SessionConfig sessionConfig, String serviceInterfaceInstanceId, ITransaction transaction) throws PortalException {
		return new ServiceInterfaceInstanceConfig(PortalState.get().find("interfaceInstance", serviceInterfaceInstanceId));
	}

	public String getCustomProperty(SessionConfig sessionConfig, String serviceInterfaceInstanceId, String name, ITransaction transaction) throws PortalException {
		return PortalState.get().getProperty("interfaceInstance", serviceInterfaceInstanceId, name);
	}

	public void setCustomProperty(SessionConfig sessionConfig, String serviceInterfaceInstanceId, String name, String value, ITransaction transaction) throws PortalException {
		PortalState.get().setProperty("interfaceInstance", serviceInterfaceInstanceId, name, value);
	}
}
