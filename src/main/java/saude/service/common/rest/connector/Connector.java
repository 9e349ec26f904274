package saude.service.common.rest.connector;

import javax.servlet.http.HttpServletRequest;

import lumis.portal.PortalException;

import saude.service.common.rest.config.Config;
import saude.service.common.rest.response.ResponseText;

/**
 * Interface responsavel por enviar REST com informacoes para o core e obter o response
 */
public interface Connector {
    /**
     * Metodo sera chamado para enviar REST com informacoes para o core e obter o response
     * @param config o objeto config contendo dados com configuracoes especificas
     * @param request o objeto request recebido pelo portal
     * @return objeto ResponseText contendo informacoes enviadas pelo core
     * @throws See
     * {@link PortalException}
     */
    public ResponseText getResponse(Config config, HttpServletRequest request)
        throws PortalException;
}
