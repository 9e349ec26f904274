package saude.service.prestador.recadastramento.manager;

import javax.portlet.PortletSession;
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

import saude.service.common.login.helper.LoginHelper;
import saude.service.common.rest.authentication.impl.OAuth2Authentication;
import saude.service.common.rest.config.Config;
import saude.service.common.rest.connector.impl.HttpGETConnector;
import saude.service.common.rest.properties.CommonRestPropertiesLoader;
import saude.service.common.rest.response.ResponseText;
import saude.service.common.rest.util.CommonRestConstants;
import saude.service.common.user.Perfis;
import saude.service.prestador.recadastramento.urlresolver.RecadastramentoUrlResolver;

/**
 * At a provider's login, asks the access portal (REST, OAuth2) whether the provider must renew its
 * registration, and puts the user in the group saude.recadastramento or takes it out; as
 * GuiaPraticoManager does for the companies' practical guide. Any failure takes the user out.
 */
public class RecadastramentoManager {

	private static final String RECADASTRAMENTO_GROUP = "saude.recadastramento";
	private static final int DEFAULT_TIMEOUT = 5 * 1000;

	private static ILogger logger = LoggerFactory.getLogger(RecadastramentoManager.class);

	private RecadastramentoManager() {
	}

	public static void controleAcessoRecadastramentoPrestador(final DouiContext douiContext, final ITransaction newTransaction, final SessionConfig sessionConfig, final SessionConfig systemSessionConfig) throws PortalException {
		PrincipalConfig group = ManagerFactory.getPrincipalManager().getByShortId(systemSessionConfig, RECADASTRAMENTO_GROUP, newTransaction);
		if (group == null) {
			logger.error("Erro ao verificar o recadastramento do prestador: grupo inexistente : " + RECADASTRAMENTO_GROUP);
			return;
		}
		String userId = sessionConfig.getUserId();
		try {
			if (new JSONObject(getRecadastramento(douiContext)).getBoolean("recadastramentoPendente"))
				LoginHelper.adicionaUsuarioGrupo(systemSessionConfig, group.getId(), userId, newTransaction);
			else
				LoginHelper.retiraUsuarioGrupo(systemSessionConfig, group.getId(), userId, newTransaction);
		} catch (JSONException | PortalException e) {
			logger.error("Erro ao verificar o recadastramento do prestador. O acesso não será concedido.", e);
			LoginHelper.retiraUsuarioGrupo(systemSessionConfig, group.getId(), userId, newTransaction);
		}
	}

	private static String getRecadastramento(DouiContext douiContext) throws PortalException {
		int connectionTimeout = getTimeout(CommonRestConstants.SHORT_CONNECTION_TIMEOUT.getValue());
		int readTimeout = getTimeout(CommonRestConstants.SHORT_READ_TIMEOUT.getValue());

		String codigoUsuario = (String) douiContext.getRequest().getPortletSession().getAttribute(Perfis.Prestador.USER_CODE_PORTLET_ATTRIBUTE_NAME, PortletSession.APPLICATION_SCOPE);
		if (codigoUsuario == null || "".equals(codigoUsuario))
			throw new PortalException("Erro ao recuperar o código do Prestador");

		Config config = new Config(CommonRestConstants.URL_PORTAL_ACESSO_PRESTADOR.name(), new RecadastramentoUrlResolver(codigoUsuario), new OAuth2Authentication(CommonRestConstants.URL_PORTAL_ACESSO_TOKEN.name(), CommonRestConstants.USER_PORTAL_ACESSO.name(), CommonRestConstants.PWD_PORTAL_ACESSO.name(), readTimeout, connectionTimeout), new HttpGETConnector(readTimeout, connectionTimeout));
		ResponseText resp = config.getConnector().getResponse(config, (HttpServletRequest) douiContext.getRequest());
		if (resp.getStatus() != 200)
			throw new PortalException("Erro ao verificar o recadastramento do prestador. Status= " + resp.getStatus());
		return resp.getResponse();
	}

	private static int getTimeout(String key) {
		try {
			return Integer.parseInt(CommonRestPropertiesLoader.getInstance().getValue(key));
		} catch (NumberFormatException e) {
			logger.error("Valor de Timeout inválido ou não definido, usando default(5000 ms).");
		}
		return DEFAULT_TIMEOUT;
	}
}
