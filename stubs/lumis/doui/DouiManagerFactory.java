/* Stand-in for the portal server (not here): hands out the DOUI manager, which reads
 * <service folder>/douidefinition.xml in the definition folder. */
package lumis.doui;

import lumis.portal.PortalContext;
import lumis.util.XmlUtil;

public class DouiManagerFactory {
	public static IDouiManager getDouiManager() {
		return (serviceId, transaction) -> XmlUtil.getDocumentFromFile(PortalContext.getDefinitionPath(serviceId.replace('.', '/') + "/douidefinition.xml")).getDocumentElement();
	}
}
