/*
 * Returns the Config of the CancelamentoServices constant whose exact name is given; any other
 * name makes valueOf throw IllegalArgumentException.
 */
package saude.service.segurado.cancelamento.services;

import saude.service.common.rest.config.Config;
import saude.service.common.rest.factory.Services;

public class CancelamentoServicesFactory implements Services {

	public Config getServices(String service) {
		
		return CancelamentoServices.valueOf(service).getConfig();
		
	}
	
}
