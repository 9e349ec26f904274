/*
 * Maps each ATS operation name to the Config its REST call is built from: a URL identifier string,
 * an optional URL resolver, an authentication strategy and an HTTP connector. The two query
 * operations use GET with OAuth2, whose token URL string "URL_ATS_GETTOKEN" is the same one that
 * identifies ATS_GET_TOKEN. That token call itself is a POST with basic authentication, using the
 * same user and password strings.
 */
package saude.service.prestador.ats.services;

import saude.service.common.rest.authentication.impl.BasicAuthentication;
import saude.service.common.rest.authentication.impl.OAuth2Authentication;
import saude.service.common.rest.config.Config;
import saude.service.common.rest.connector.impl.HttpGETConnector;
import saude.service.common.rest.connector.impl.HttpPOSTConnector;
import saude.service.common.rest.urlresolver.impl.ATSBuscaCodigoUrlResolver;
import saude.service.common.rest.urlresolver.impl.ATSBuscaDataUrlResolver;

public enum ATSServices {
    ATS_BUSCA_CODIGO(
            new Config(
                "URL_ATS_BUSCACODIGO",
                new ATSBuscaCodigoUrlResolver(),
                new OAuth2Authentication("URL_ATS_GETTOKEN", "USER_ATS", "PWD_ATS"),
                new HttpGETConnector()
            )
    ),
    ATS_BUSCA_DATA(
            new Config(
                "URL_ATS_BUSCADATA",
                new ATSBuscaDataUrlResolver(),
                new OAuth2Authentication("URL_ATS_GETTOKEN", "USER_ATS", "PWD_ATS"),
                new HttpGETConnector()
            )
    ),
    /**
     * Built with the three-argument Config constructor, so this entry has no URL resolver, unlike
     * the two query entries.
     */
    ATS_GET_TOKEN(
            new Config(
                "URL_ATS_GETTOKEN",
                new BasicAuthentication("USER_ATS", "PWD_ATS"),
                new HttpPOSTConnector()
            )
    );

    /**
     * Created once per constant when the enum class loads, so every caller gets the same Config
     * instance.
     */
    private final Config config;

    private ATSServices(Config config) {
        this.config = config;
    }

    public Config getConfig() {
        return this.config;
    }
}
