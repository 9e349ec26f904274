/* Stand-in for the portal server (not here): the services' interfaces. */
package lumis.portal.serviceinterface;

import lumis.portal.PortalException;
import lumis.util.ITransaction;

public interface IServiceInterfaceManager {
	ServiceInterfaceConfig getServiceInterfaceConfig(String serviceInterfaceId, ITransaction transaction) throws PortalException;

	/** The style of the interface instance: its style attribute in the stand-in data file (a path in the definition folder). */
	default lumis.portal.serviceinterface.style.ServiceInterfaceStyleConfig getStyleByServiceInterfaceInstanceId(lumis.portal.authentication.SessionConfig sessionConfig, String serviceInterfaceInstanceId,
			ITransaction transaction) throws PortalException {
		return new lumis.portal.serviceinterface.style.ServiceInterfaceStyleConfig(lumis.standin.PortalState.get().find("interfaceInstance", serviceInterfaceInstanceId).getAttribute("style"));
	}
}
