/*
 * Exposes a POST endpoint that lets the current user add themselves to, or remove themselves from,
 * the popup-suppression group. The change runs in a new transaction under an impersonated session.
 * Afterwards the user's cached groups are cleared so the current session sees the new membership.
 */
package nac.service.novidadescorretorpopup;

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

public class NovidadesCorretorPopupService extends DouiService {

    private static final String IGNORAPOPUP_GROUP = "naconline.IgnoraPopUp";

    @Path("/desativaPopup")
    @POST
    @Produces("application/json")
    public final void desativaPopup(@Context HttpServletRequest request) {
        SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();
        SessionConfig systemConfig = null;
        // Only the exact string "true" adds the user; any other value, including a missing
        // parameter, removes them.
        String ignorar = request.getParameter("ignorar");

        try {
            ITransaction transaction = PortalTransactionFactory.createTransaction();

            try {
                transaction.begin();
                String userID = sessionConfig.getUserId();
                systemConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000005");
                PrincipalConfig group = ManagerFactory.getPrincipalManager().getByShortId(sessionConfig, IGNORAPOPUP_GROUP, transaction);

                if ("true".equals(ignorar)) {
                    ManagerFactory.getGroupManager().addMember(systemConfig, group.getId(), userID, transaction);
                } else {
                    ManagerFactory.getGroupManager().deleteMember(systemConfig, group.getId(), userID, transaction);
                }

                transaction.commit();

            } finally {
                // The transaction is closed and the impersonation ended whether or not a step
                // fails; commit is reached only if every earlier step succeeded.
                transaction.close();
                ManagerFactory.getAuthenticationManager().endImpersonation(systemConfig);
            }

            // Runs only after the finally block completes without throwing, so the cache is
            // refreshed only after a successful commit.
            sessionConfig.clearUserGroupsCache();

        } catch (Exception e) {
            // Any failure, including one thrown from the finally block, reaches the client as HTTP
            // 500.
            throw new WebApplicationException("Erro na alteração de configuração do popup Novidades: ", 500);
        }
    }
}
