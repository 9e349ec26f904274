/*
 * Returns the Config for a service name given by the controller.
 */
package saude.service.common.rest.factory;

import saude.service.common.rest.config.Config;

public interface Services {
    public Config getServices(String service);
}
