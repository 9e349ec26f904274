/*
 * Resolves a service name to its ATSServices Config through Enum.valueOf, so the name must match a
 * constant exactly or IllegalArgumentException is thrown.
 */
package saude.service.prestador.ats.services;

import saude.service.common.rest.config.Config;
import saude.service.common.rest.factory.Services;

public class ATSServicesFactory implements Services {

    @Override
    public Config getServices(String service) {
        return ATSServices.valueOf(service).getConfig();
    }
    
}
