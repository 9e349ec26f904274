/*
 * Handles a portal request by picking an application from the "application" parameter, asking its
 * Services for the Config named by the "service" parameter, and running that config's Connector.
 * The core's status and body are copied to the servlet response. Any PortalException or
 * IOException becomes a 500 with the exception message as body and is logged.
 */
package saude.service.common.rest.controller;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.portal.PortalException;
import lumis.portal.controller.ControllerHtml;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import saude.service.common.rest.config.Config;
import saude.service.common.rest.factory.Applications;
import saude.service.common.rest.factory.Services;
import saude.service.common.rest.response.ResponseText;

/**
 * Controller responsavel por executar servico
 */
public class CommonRestController extends ControllerHtml {
    private static final ILogger logger = LoggerFactory.getLogger(CommonRestController.class);

    public CommonRestController(final HttpServletRequest request, final HttpServletResponse response) throws PortalException {
        super(request, response);
    }

    @Override
    public void handleRequest() {
        try {
            // Null covers both a missing parameter and a name that matches no constant.
            final Applications application = getApplication();
            // Validacao do application
            if (application == null) {
                error(new IOException("Aplicação inválida"), response);
                return;
            }

            // Obtem servico disponibilizado por aplicacao
            final Services services = application.getServices();

            // Obtem o servico correspondente
            final String service = request.getParameter("service");
            final Config config = services.getServices(service);

            // Efetua chamada rest de acordo com o tipo da configuracao informada
            final ResponseText resp = config.getConnector().getResponse(config, request);

            // Informa mensagem e status
            final int status = resp.getStatus();
            // The core's status is forwarded as is, so a 404 from the core reaches the client as
            // 404.
            response.setStatus(status);
            final String responseString = resp.getResponse();
            writeResponse(responseString, response);
        }
        catch (final PortalException e) {
            error(e, response);
        }
        catch (final IOException e) {
            error(e, response);
        }

    }

    /**
     * Writes the text in slices of 1000 characters, flushing after each; a 2500-character string
     * goes out as 0-1000, 1000-2000 and 2000-2500, and an empty string writes nothing.
     */
    private void writeResponse(final String responseString, final HttpServletResponse response) throws IOException {
        int positionInString = 0;
        final int qtdCaracter = 1000;
        // The buffer is sized to the whole text in characters; the servlet API requires
        // setBufferSize before any content is written.
        response.setBufferSize(responseString.length());
        // Escreve a resposta em blocos de qtdCaracter caracteres
        while (positionInString < responseString.length()) {
            response.getWriter().write(responseString.substring(positionInString,
                Math.min(positionInString + qtdCaracter, responseString.length())));
            response.getWriter().flush();
            positionInString += qtdCaracter;
        }
    }

    private void error(final Exception e, final HttpServletResponse response) {
        // Status 500 is set before the message is written, since a flushed response can no longer
        // change its status.
        response.setStatus(500);
        logger.error(e);
        try {
            writeResponse(e.getMessage(), response);
        }
        catch (final IOException e1) {
            logger.error(e1);
        }
    }

    private Applications getApplication() {
        final String app = request.getParameter("application");
        Applications application = null;
        if (app == null) {
            return null;
        }
        try {
            // valueOf needs the exact constant name, for example "ATS"; "ats" throws, is logged
            // and leaves null.
            application = Applications.valueOf(app);
        }
        catch (final IllegalArgumentException e) {
            logger.error(e);
        }
        return application;
    }

}
