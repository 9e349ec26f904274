/* Stand-in for the portal server (not here): interfaces as their service's douidefinition.xml
 * declares them (interfaces/interface); the interface id is "<service id>.<interface id>", where the
 * service is the longest part before a dot that has a definition (an interface id may hold dots). */
package lumis.standin;

import org.w3c.dom.Element;

import lumis.doui.DouiManagerFactory;
import lumis.portal.PortalContext;
import lumis.portal.PortalException;
import lumis.portal.serviceinterface.IServiceInterfaceManager;
import lumis.portal.serviceinterface.ServiceInterfaceConfig;
import lumis.util.FileUtil;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

public class ServiceInterfaceManager implements IServiceInterfaceManager {
	public ServiceInterfaceConfig getServiceInterfaceConfig(String serviceInterfaceId, ITransaction transaction) throws PortalException {
		int dot = serviceInterfaceId.lastIndexOf('.');
		for (int at = dot; at > 0; at = serviceInterfaceId.lastIndexOf('.', at - 1)) {
			String folder = serviceInterfaceId.substring(0, at).replace('.', '/');
			if (FileUtil.fileExists(PortalContext.getDefinitionPath(folder + "/douidefinition.xml")) || FileUtil.fileExists(PortalContext.getDefinitionPath(folder + "/servicedefinition.xml"))) {
				dot = at;
				break;
			}
		}
		Element definition = (Element) XmlUtil.selectSingleNode("interfaces/interface[@id='" + serviceInterfaceId.substring(dot + 1) + "']",
				DouiManagerFactory.getDouiManager().getDouiServiceDefinitionNode(serviceInterfaceId.substring(0, dot), transaction));
		return new ServiceInterfaceConfig(serviceInterfaceId, definition);
	}
}
