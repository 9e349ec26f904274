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

	/** The interface instances of the service instance. */
	default java.util.Collection<String> getIdsByServiceInstanceId(SessionConfig sessionConfig, String serviceInstanceId, ITransaction transaction) throws PortalException {
		java.util.Collection<String> ids = new java.util.ArrayList<String>();
		for (org.w3c.dom.Node node : lumis.util.XmlUtil.selectNodes("//interfaceInstance[@serviceInstanceId='" + serviceInstanceId.replace("'", "") + "']", lumis.standin.PortalState.get().document()))
			ids.add(((org.w3c.dom.Element) node).getAttribute("id"));
		return ids;
	}

	/** The interface instances of the page. */
	default java.util.Collection<String> getIdsByPageId(SessionConfig sessionConfig, String pageId, ITransaction transaction) throws PortalException {
		java.util.Collection<String> ids = new java.util.ArrayList<String>();
		for (org.w3c.dom.Node node : lumis.util.XmlUtil.selectNodes("interfaceInstance", lumis.standin.PortalState.get().find("page", pageId)))
			ids.add(((org.w3c.dom.Element) node).getAttribute("id"));
		return ids;
	}

	default void deleteCustomProperty(SessionConfig sessionConfig, String serviceInterfaceInstanceId, String name, ITransaction transaction) throws PortalException {
		for (org.w3c.dom.Node node : lumis.util.XmlUtil.selectNodes("property[@name='" + name.replace("'", "") + "']", lumis.standin.PortalState.get().find("interfaceInstance", serviceInterfaceInstanceId)))
			node.getParentNode().removeChild(node);
	}

	void setCustomProperty(SessionConfig sessionConfig, String serviceInterfaceInstanceId, String name, String value, ITransaction transaction) throws PortalException;
}
