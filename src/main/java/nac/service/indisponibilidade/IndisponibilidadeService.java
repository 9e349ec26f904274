/*
 * Clears the maintenance-message instance ID cached by IndisponibilidadeManager when this service
 * is registered and just before it is unregistered, so the next lookup queries the portal again.
 */
package nac.service.indisponibilidade;

import lumis.doui.service.DouiService;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.service.ServiceConfig;
import lumis.util.ITransaction;

/**
 * Implementação do {@link DouiService} para a instância do DOUI.
 *
 */
public class IndisponibilidadeService extends DouiService {
	
	@Override
	public void postRegister(SessionConfig sessionConfig, ServiceConfig serviceConfig, ITransaction transaction) throws PortalException {
		super.postRegister(sessionConfig, serviceConfig, transaction);

		new IndisponibilidadeManager().clearServiceInterfaceIdForMaintenanceMessageCache();
	}
	
	@Override
	public void preUnregister(SessionConfig sessionConfig, ITransaction transaction) throws PortalException {
		// The cache is cleared before the superclass unregisters, whereas postRegister clears it
		// only after registration completes.
		new IndisponibilidadeManager().clearServiceInterfaceIdForMaintenanceMessageCache();
		
		super.preUnregister(sessionConfig, transaction);
	}
}
