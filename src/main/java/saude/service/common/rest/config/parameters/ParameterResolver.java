package saude.service.common.rest.config.parameters;

import javax.servlet.http.HttpServletRequest;

import lumis.portal.PortalException;

import saude.service.common.rest.config.Config;

/**
 * Interface responsavel por montar os parametros enviados ao servico
 */
public interface ParameterResolver {
    /**
     * Metodo sera chamado para montar os parametros enviados ao servico de comunicacao com o core
     * @param config o objeto config contendo dados com configuracoes especificas
     * @param request o objeto request recebido pelo portal
     * @return String representando os parametros
     * @throws See
     * {@link PortalException}
     */
    public String resolveParameters(Config config, HttpServletRequest request) throws PortalException;
}
