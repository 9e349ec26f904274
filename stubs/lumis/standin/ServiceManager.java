/* Stand-in for the portal server (not here): services by id; a service's class is the className
 * attribute of its servicedefinition.xml. */
package lumis.standin;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.service.IService;
import lumis.portal.service.IServiceManager;
import lumis.portal.service.ServiceConfig;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

public class ServiceManager implements IServiceManager {
	public ServiceConfig get(SessionConfig sessionConfig, String serviceId, ITransaction transaction) {
		return new ServiceConfig(serviceId);
	}

	public IService getService(SessionConfig sessionConfig, String serviceId, ITransaction transaction) throws PortalException {
		String className = XmlUtil.readAttributeString("className", get(sessionConfig, serviceId, transaction).getDefinitionXmlNode());
		try {
			return className == null ? null : (IService) Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new UnexpectedException(e);
		}
	}
}
