/*
 * Returns the Config of the InformacaoCadastralServices constant named exactly by service; other
 * names make valueOf throw IllegalArgumentException.
 */
package saude.service.segurado.informacaocadastral;

import saude.service.common.rest.config.Config;
import saude.service.common.rest.factory.Services;

public class InformacaoCadastralServicesFactory implements Services {

	public Config getServices(String service) {
		
		return InformacaoCadastralServices.valueOf(service).getConfig();
		
	}
	
}
