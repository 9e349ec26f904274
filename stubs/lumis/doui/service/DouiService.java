/* Stand-in for the portal server (not here): base of a DOUI service's own class. */
package lumis.doui.service;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.service.IService;
import lumis.portal.service.ServiceConfig;
import lumis.util.ITransaction;

public class DouiService implements IService {
	protected ServiceConfig serviceConfig;

	/** Called once the service is registered in the portal. */
	public void postRegister(SessionConfig sessionConfig, ServiceConfig serviceConfig, ITransaction transaction) throws PortalException {
		this.serviceConfig = serviceConfig;
	}

	/** Called when an instance of the service is added. */
	public void instanceAdded(SessionConfig sessionConfig, lumis.portal.serviceinstance.ServiceInstanceConfig config, ITransaction transaction) throws PortalException {
	}

	/** Called when an instance of the service is imported. */
	public void instanceDeserialized(SessionConfig sessionConfig, String serviceInstanceId, lumis.portal.serialization.DeserializationConfig deserializationConfig, org.w3c.dom.Node node,
			ITransaction transaction) throws PortalException {
	}

	/** Called when an instance of the service is imported. */
	public void instanceDeserialized(lumis.portal.serviceinstance.serialization.ServiceInstanceDeserializationContext serviceInstanceDeserializationContext) throws PortalException {
	}

	/** Called before the service is removed from the portal. */
	public void preUnregister(SessionConfig sessionConfig, ITransaction transaction) throws PortalException {
	}
}
