/*
 * Returns the Config of the enum constant with this exact name; valueOf throws
 * IllegalArgumentException for an unknown name and NullPointerException for null.
 */
package saude.service.empresa.aditivos.services;

import saude.service.common.rest.config.Config;
import saude.service.common.rest.factory.Services;

public class AditivoEmpresaServicesFactory implements Services {

    @Override
    public Config getServices(String service) {
	return AditivoEmpresaServices.valueOf(service).getConfig();
    }

}
