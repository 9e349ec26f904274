/*
 * Maps each named operation of the company addendum service to a fixed REST Config, so callers
 * pick a setup by constant name. Both constants get an OAuth2 token from the same token URL, user
 * and password keys. They differ in endpoint key, in connector (plain GET versus JSON POST) and in
 * how the URL is resolved.
 */
package saude.service.empresa.aditivos.services;

import saude.service.common.rest.authentication.impl.OAuth2Authentication;
import saude.service.common.rest.config.Config;
import saude.service.common.rest.connector.impl.HttpGETConnector;
import saude.service.common.rest.connector.impl.HttpPOSTConnector;
import saude.service.common.rest.urlresolver.impl.CommonRestUrlResolver;
import saude.service.empresa.aditivos.parameters.AditivoEmpresaParameterResolver;
import saude.service.empresa.aditivos.urlresolver.AditivoEmpresaPopupUrlResolver;

public enum AditivoEmpresaServices {

    /**
     * The URL is built by filling the configured address with company codes read from the HTTP
     * session.
     */
    MENSAGEM_POPUP(
	    new Config("URL_ADITIVO_EMPRESA_POPUP", new AditivoEmpresaPopupUrlResolver(), new OAuth2Authentication("URL_ADITIVO_EMPRESA_TOKEN", "USER_ADITIVO_EMPRESA", "PWD_ADITIVO_EMPRESA"), new HttpGETConnector())),

    ACEITE(
	    new Config("URL_ADITIVO_EMPRESA_ACEITE", new OAuth2Authentication("URL_ADITIVO_EMPRESA_TOKEN", "USER_ADITIVO_EMPRESA", "PWD_ADITIVO_EMPRESA"), new HttpPOSTConnector("application/json"), new CommonRestUrlResolver(), new AditivoEmpresaParameterResolver())),;

    private final Config config;

    private AditivoEmpresaServices(Config config) {
	this.config = config;
    }

    public Config getConfig() {
	return this.config;
    }

}
