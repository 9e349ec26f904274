package saude.service.assistenciaviagem.manager;

import javax.portlet.PortletSession;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

import lumis.doui.DouiContext;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.principal.PrincipalConfig;
import lumis.portal.transaction.ITransaction;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.json.JSONObject;

import saude.service.common.login.AutenticacaoProcessActionHandler;
import saude.service.common.user.AbstractUser;

import evtavia.webservice.WebServiceGlobal;

public class AssistenciaViagemManager
{

  /**
   * Short ID of the group whose membership grants travel-assistance access; if no group has this
   * ID, membership is never changed.
   */
  private static final String EMISSAO_VIAGEM_GROUP = "saude.emissao.viagem";

  private static String BASE_URL = null;

  private static final Client CLIENT = ClientBuilder.newClient();
  
  private static ILogger logger = LoggerFactory.getLogger(AutenticacaoProcessActionHandler.class);
  
  public static void controleAcessoAssitenciaViagem(DouiContext douiContext, ITransaction newTransaction, SessionConfig sessionConfig, SessionConfig systemSessionConfig) throws PortalException
  {
    String codBeneficiario = (String) douiContext.getRequest().getPortletSession().getAttribute(AbstractUser.USER_CODE_PORTLET_ATTRIBUTE_NAME, PortletSession.APPLICATION_SCOPE);
    String codBeneficiarioExib = (String) douiContext.getRequest().getPortletSession().getAttribute(AbstractUser.USER_CODEEXIB_PORTLET_ATTRIBUTE_NAME, PortletSession.APPLICATION_SCOPE);
    PrincipalConfig group = ManagerFactory.getPrincipalManager().getByShortId(systemSessionConfig, EMISSAO_VIAGEM_GROUP, newTransaction);
    String groupId = group != null ? group.getId() : null;
    String userId = sessionConfig.getUserId();
  
    // Without a beneficiary code in the session, the else branch removes the user from the group
    // instead of querying the service.
    if (codBeneficiario != null)
    {
      try
      {
        // Consulta o beneficiário no serviço de assistência viagem
        String baseUrl = getBaseUrl("saude.url.assistencia.viagem");
        WebTarget target = buildWebResource(baseUrl);
        JSONObject jo = new JSONObject();
        // jo is always empty here, so the target gains no query parameters; any value added later
        // must be a String or the cast in serializeQueryStringParameters fails.
        target = serializeQueryStringParameters(jo, target);
        Response clientResponse = null;
        try
        {
          clientResponse = target.path("/buscar/beneficiario/" + codBeneficiario).request(MediaType.APPLICATION_JSON).get(Response.class);
          // getBoolean throws if "possuiAssistenciaViagem" is missing or not a boolean, which
          // sends the flow to the catch and revokes membership.
          JSONObject joClientResponse = new JSONObject(clientResponse.readEntity(String.class));
          // Verifica se o grupo de emissão existe
          if (group != null)
          {
            // Seta um atributo na sessão indicando se o cartão é ou não de assistência a viagem
            douiContext.getRequest().getPortletSession().setAttribute("saude.emissao.isviagem", Boolean.valueOf(joClientResponse.getBoolean("possuiAssistenciaViagem")), PortletSession.APPLICATION_SCOPE);
            // The session flag is written before membership changes, so it reflects the service
            // answer even if a later group call fails.
            if (joClientResponse.getBoolean("possuiAssistenciaViagem"))
            {
              // The membership check keeps addMember from being called for a user who is already
              // in the group.
              if (!ManagerFactory.getGroupManager().isMember(systemSessionConfig, groupId, userId, newTransaction))
                // Adiciona usuário no grupo
                ManagerFactory.getGroupManager().addMember(systemSessionConfig, groupId, userId, newTransaction);
              
            } // Se o usuário estiver logado, o grupo existir e ele não possuir assistência a viagem excluir do grupo
            else if (ManagerFactory.getGroupManager().isMember(systemSessionConfig, groupId, userId, newTransaction))
            {
              // Remove usuário no grupo
              ManagerFactory.getGroupManager().deleteMember(systemSessionConfig, groupId, userId, newTransaction);
            }
          }
        }
        finally
        {
          // The response is closed on both success and failure so the shared client does not hold
          // the connection.
          if (clientResponse != null)
          {
            clientResponse.close();
          }
        }
      }
      catch (Exception e1)
      {
        // Any failure (network, bad JSON, missing field) removes the user from the group, so
        // access is only kept after a successful positive answer.
        if (group != null && ManagerFactory.getGroupManager().isMember(systemSessionConfig, groupId,
            userId, newTransaction))
          {
            ManagerFactory.getGroupManager().deleteMember(systemSessionConfig, groupId,
                userId, newTransaction);
          }
        logger.error("Erro verificação de permissao a assistencia viagem: método - controleAcessoAssitenciaViagem", e1);
      }
    }//Else - para tirar  a permissao a assistencia a Viagens caso não possua mais a assistencia a viagens
    else
    {
      // Verifica se o grupo de emissão existe
      if (group != null)
      {
        // Se o usuário estiver logado, o grupo existir e ele não possuir assistência a viagem excluir do grupo
        if (ManagerFactory.getGroupManager().isMember(systemSessionConfig, groupId, userId, newTransaction))
        {
          // Remove usuário no grupo
          ManagerFactory.getGroupManager().deleteMember(systemSessionConfig, groupId, userId, newTransaction);
        }
      }
    }
  
  }
  
  private static WebTarget buildWebResource(String url)
  {
    return CLIENT.target(UriBuilder.fromUri(url));
  }
  
  /**
   * Only the first call reads the key; its value is cached in BASE_URL and returned afterwards
   * whatever key is passed.
   */
  private static String getBaseUrl(String baseUrlKey) throws Exception
  {
	if (BASE_URL == null) {
		BASE_URL = WebServiceGlobal.getCachedKey("saude", baseUrlKey);
	}
    return BASE_URL;
  }
  

  /**
   * Each key of data becomes one query parameter; values must be Strings.
   */
  private static WebTarget serializeQueryStringParameters(JSONObject data, WebTarget target)
  {
    for (String key : data.keySet())
    {
      target = target.queryParam(key, (String) data.get(key));
    }
    return target;  
  }
}
