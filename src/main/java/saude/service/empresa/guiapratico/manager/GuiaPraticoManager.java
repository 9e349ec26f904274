/*
 * Decides whether the current user belongs to the practical guide portal group. It asks a remote
 * access service, authenticated through OAuth2, whether the company in the portlet session has
 * manager link access. It then adds the user to the group or removes them. Any failure to get or
 * parse an answer removes the user, so membership is granted only on an explicit true. If the
 * group is not registered, nothing changes and only an error is logged.
 */
package saude.service.empresa.guiapratico.manager;

import javax.servlet.http.HttpServletRequest;

import lumis.doui.DouiContext;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.principal.PrincipalConfig;
import lumis.portal.transaction.ITransaction;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.json.JSONException;
import org.json.JSONObject;

import saude.service.common.login.AutenticacaoProcessActionHandler;
import saude.service.common.login.helper.LoginHelper;
import saude.service.common.rest.authentication.impl.OAuth2Authentication;
import saude.service.common.rest.config.Config;
import saude.service.common.rest.connector.impl.HttpGETConnector;
import saude.service.common.rest.properties.CommonRestPropertiesLoader;
import saude.service.common.rest.response.ResponseText;
import saude.service.common.rest.urlresolver.impl.PortalAcessoEmpresaUrlResolver;
import saude.service.common.rest.util.CommonRestConstants;

public class GuiaPraticoManager {

    private static final String GUIA_PRATICO_GROUP = "saude.guiapratico";
    /**
     * Fallback of 5000 ms, used for both connection and read timeouts when the configured value is
     * missing or not numeric.
     */
    private static final int DEFAULT_TIMEOUT = 5 * 1000;

    private static ILogger logger = LoggerFactory.getLogger(AutenticacaoProcessActionHandler.class);

    private GuiaPraticoManager() {
    }

    public static void controleAcessoGuiaPratico(final DouiContext douiContext, final ITransaction newTransaction, final SessionConfig sessionConfig, final SessionConfig systemSessionConfig) throws PortalException {
        // Group lookup and membership changes run with the system session config, while the user
        // id comes from the caller's session.
        PrincipalConfig group = ManagerFactory.getPrincipalManager().getByShortId(systemSessionConfig, GUIA_PRATICO_GROUP, newTransaction);
        if (group == null) {
            logger.error("Erro ao verificar permissão de acesso ao Guia Prático: grupo inexistente : " + GUIA_PRATICO_GROUP);
            return;
        }
        String groupId = group.getId();
        String userId = sessionConfig.getUserId();

        try {
            JSONObject joResponse = new JSONObject(getAcesso(douiContext));

            // getBoolean throws JSONException when the key is absent or not boolean, which reaches
            // the catch and removes the user.
            if (joResponse.getBoolean("acessoLinkGestor")) {
                LoginHelper.adicionaUsuarioGrupo(systemSessionConfig, groupId, userId, newTransaction);
            } else {
                LoginHelper.retiraUsuarioGrupo(systemSessionConfig, groupId, userId, newTransaction);
            }
        } catch (JSONException | PortalException e) {
            logger.error("Erro ao verificar permissão de acesso ao Guia Prático. O acesso não será concedido.", e);
            LoginHelper.retiraUsuarioGrupo(systemSessionConfig, groupId, userId, newTransaction);
        }
    }

    /**
     * Calls the access endpoint for the company code in the portlet session and returns the raw
     * body; a null or empty code, or any status other than 200, raises PortalException.
     */
    private static String getAcesso(DouiContext douiContext) throws PortalException {
        // Each timeout is read from the property named by the constant's value and falls back to
        // 5000 ms.
        int connectionTimeout = getTimeout(CommonRestConstants.SHORT_CONNECTION_TIMEOUT.getValue());
        int readTimeout = getTimeout(CommonRestConstants.SHORT_READ_TIMEOUT.getValue());

        String codigoUsuario = (String) douiContext.getRequest().getPortletSession().getAttribute("saude.code.empresa", 1);

        if ((codigoUsuario == null) || "".equals(codigoUsuario)) {
            throw new PortalException("Erro ao recuperar o código da Empresa");
        }

        HttpServletRequest request = (HttpServletRequest) douiContext.getRequest();

        // The Config is built on each call rather than taken from an enum, because the URL
        // resolver needs this company code; the same timeouts apply to both the token request and
        // the GET.
        Config config = new Config(CommonRestConstants.URL_PORTAL_ACESSO_EMPRESA.name(), new PortalAcessoEmpresaUrlResolver(codigoUsuario), new OAuth2Authentication(CommonRestConstants.URL_PORTAL_ACESSO_TOKEN.name(), CommonRestConstants.USER_PORTAL_ACESSO.name(), CommonRestConstants.PWD_PORTAL_ACESSO.name(), readTimeout, connectionTimeout), new HttpGETConnector(readTimeout, connectionTimeout));

        ResponseText resp = config.getConnector().getResponse(config, request);

        // Ao reconhecer algum erro no acesso ao serviço deve desabilitar o
        // acesso, por isso uma exceção é lançada
        if (resp.getStatus() != 200) {
            throw new PortalException("Erro ao verificar permissão de acesso ao Guia Prático. Status= " + resp.getStatus());
        }

        return resp.getResponse();
    }

    private static int getTimeout(String value) {
        try {
            // parseInt throws NumberFormatException for null, empty or non-numeric text such as
            // "5s", which leads to the default.
            return Integer.parseInt(CommonRestPropertiesLoader.getInstance().getValue(value));
        } catch (NumberFormatException e) {
            logger.error("Valor de Timeout inválido ou não definido, usando default(5000 ms).");
        }

        return DEFAULT_TIMEOUT;
    }

}
