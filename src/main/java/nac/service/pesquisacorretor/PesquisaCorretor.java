/*
 * Handles a POST that, when the addGrupo request parameter is exactly "true", adds the current
 * user to a fixed portal group. The group is looked up under the caller's session, but the
 * membership is added under an impersonated system session, inside one portal transaction. The
 * transaction is closed and the impersonation ended in a finally block. The user's cached group
 * list is then cleared, and any exception is logged and returned as HTTP 500.
 */
package nac.service.pesquisacorretor;

import java.net.HttpURLConnection;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;

import lumis.doui.service.DouiService;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.principal.PrincipalConfig;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;

import org.apache.log4j.Logger;

/**
 * Classe que controla as operações do popup de pesquisa corretor
 */
public class PesquisaCorretor extends DouiService {

  private static final String IGNORAPOPUP_GROUP = "naconline.pesquisaCorretor";
  private static final Logger LOGGER = Logger.getLogger(PesquisaCorretor.class);

  /**
   * Permanentemente ignora a exibição do popup.
   * 
   * @param request requisição com o parâmetro addGrupo
   */
  @Path("/desativaPopup")
  @POST
  @Produces("application/json")
  public final void desativaPopup(@Context HttpServletRequest request) {
    // Read before impersonation starts, so userID and the group lookup belong to the requesting
    // user.
    final SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();
    // Declared outside the try so the finally block can reach it; it stays null if the impersonate
    // call throws.
    SessionConfig systemConfig = null;
    String addGrupo = request.getParameter("addGrupo");

    try {
      final ITransaction transaction = PortalTransactionFactory.createTransaction();

      try {
        transaction.begin();
        final String userID = sessionConfig.getUserId();

        // Executa como usuário de sistema para poder alterar o grupo
        systemConfig = ManagerFactory.getAuthenticationManager()
            .impersonate("00000000D00000000000000000000005");

        final PrincipalConfig group = ManagerFactory.getPrincipalManager()
            .getByShortId(sessionConfig, IGNORAPOPUP_GROUP, transaction);
        
        
        // Any other value, including an absent parameter (null), skips the insert, but the commit
        // and the cache clear still run.
        if ("true".equals(addGrupo)) {
          ManagerFactory.getGroupManager().addMember(systemConfig, group.getId(), userID, transaction);
        }
        transaction.commit();

      } finally {
        transaction.close();
        ManagerFactory.getAuthenticationManager().endImpersonation(systemConfig);
      }
      
      // Reached only when the transaction block did not throw, so later group checks for this
      // session reload membership instead of reusing the cached list.
      sessionConfig.clearUserGroupsCache();

    } catch (Exception e) {
      LOGGER.error("Erro ao abrir o popup de pesquisa do corretor", e);
      throw new WebApplicationException("Erro na exibição do popup de pesquisa do corretor: ",
          HttpURLConnection.HTTP_INTERNAL_ERROR);
    }
  }

}
