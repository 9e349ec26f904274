package evtavia.service.pagcontingenciaautomatica.manager;

import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import lumis.doui.service.DouiService;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.PortalUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

/**
 * REST do serviço de página de contingência (evtavia.service.paginacontingencia).
 * A ferramenta de monitoração dispara o alerta de uma aplicação; o administrador recebe por e-mail
 * os links de publicar e remover a página de contingência, válidos por 12 horas.
 * Propriedades da instância: emailAdministrador, assuntoEmail e urlBase.
 */
public class PaginaContingenciaService extends DouiService
{
	private static final ILogger LOGGER = LoggerFactory.getLogger(PaginaContingenciaService.class);
	private static final String REST_SHORT_NAME = "paginacontingencia";
	private static final String USUARIO_SISTEMA = "00000000D00000000000000000000005";

	@POST
	@Path("/alert/{application}")
	public Response alert(@PathParam("application") String application)
	{
		return executar(application, null, false);
	}

	@GET
	@Path("/publish/{application}/{token}")
	public Response publish(@PathParam("application") String application, @PathParam("token") String token)
	{
		return executar(application, token, true);
	}

	@GET
	@Path("/remove/{application}/{token}")
	public Response remove(@PathParam("application") String application, @PathParam("token") String token)
	{
		return executar(application, token, false);
	}

	/**
	 * Sem token, gera um, o armazena e envia o e-mail com os links; com token válido,
	 * move a página de contingência (inErrorState: publicar).
	 */
	private Response executar(String application, String token, boolean inErrorState)
	{
		SessionConfig sessionConfig = null;
		ITransaction transaction = PortalTransactionFactory.createTransaction();
		try
		{
			sessionConfig = ManagerFactory.getAuthenticationManager().impersonate(USUARIO_SISTEMA);
			transaction.begin();
			PaginaContingenciaManager manager = new PaginaContingenciaManager(sessionConfig, transaction);
			String serviceInstanceId = manager.getServiceInstanceConfig().getId();
			Map<String, String> properties = ManagerFactory.getServiceInstanceManager().getCustomProperties(sessionConfig, serviceInstanceId, transaction);
			String erro = null;
			if (token == null)
			{
				token = PortalUtil.generateNewGuid();
				manager.persistEventToken(serviceInstanceId, token, application);
				manager.sendMailUnavailabilityPage(properties.get("emailAdministrador"), properties.get("assuntoEmail"), application, token, properties.get("urlBase"), REST_SHORT_NAME);
			}
			else
			{
				erro = PaginaContingenciaManager.validateEventToken(properties.get(token), application);
				if (erro == null)
					PaginaContingenciaManager.getNacUnavailabilityManager().publishUnavailabilityPage(sessionConfig, inErrorState, transaction);
			}
			transaction.commit();
			return erro != null ? Response.status(Status.FORBIDDEN).entity(erro).build() : Response.ok("OK").build();
		}
		catch (PortalException e)
		{
			LOGGER.error(e.getMessage(), e);
			throw new WebApplicationException(e, Status.INTERNAL_SERVER_ERROR);
		}
		finally
		{
			try
			{
				transaction.dispose();
				if (sessionConfig != null)
					ManagerFactory.getAuthenticationManager().endImpersonation(sessionConfig);
			}
			catch (PortalException e)
			{
				LOGGER.error(e.getMessage(), e);
			}
		}
	}
}
