/* Stand-in for the portal server (not here): interfaces as their service's douidefinition.xml
 * declares them (interfaces/interface); the interface id is "<service id>.<interface id>". */
package lumis.standin;

import org.w3c.dom.Element;

import lumis.doui.DouiManagerFactory;
import lumis.portal.PortalException;
import lumis.portal.serviceinterface.IServiceInterfaceManager;
import lumis.portal.serviceinterface.ServiceInterfaceConfig;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

public class ServiceInterfaceManager implements IServiceInterfaceManager {
	public ServiceInterfaceConfig getServiceInterfaceConfig(String serviceInterfaceId, ITransaction transaction) throws PortalException {
		int dot = serviceInterfaceId.lastIndexOf('.');
		Element definition = (Element) XmlUtil.selectSingleNode("interfaces/interface[@id='" + serviceInterfaceId.substring(dot + 1) + "']",
				DouiManagerFactory.getDouiManager().getDouiServiceDefinitionNode(serviceInterfaceId.substring(0, dot), transaction));
		return new ServiceInterfaceConfig(serviceInterfaceId, definition);
	}
}
