/*
 * REST endpoint that lets the current user opt in or out of the auto notice popup by joining or
 * leaving a portal group. The group's short id comes from the "remover_grupos_popup" property of
 * the service instance named in the request. Membership changes run in one transaction under an
 * impersonated system session. Afterwards the user's cached groups are cleared so the change shows
 * in the same session. Any failure is logged and reported as HTTP 500.
 */
package nac.service.avisoautocorretor;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import lumis.doui.service.DouiService;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.principal.PrincipalConfig;
import lumis.portal.propertybag.PropertyBag;
import lumis.portal.serviceinstance.ServiceInstanceConfig;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;

import org.apache.log4j.Logger;

public class AvisoAutoCorretor extends DouiService {

	private static final String IGNORAPOPUP_GROUP = "naconline.avisoAutoCorretor";
	private static final Logger LOGGER = Logger.getLogger(AvisoAutoCorretor.class);
	
	@POST
	@Path("/desativaPopup")
	@Produces(value = MediaType.APPLICATION_JSON)
	public final void desativaPopup(@Context HttpServletRequest request) {
		SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();
		SessionConfig systemConfig = null;
		// Only the exact string "true" adds the user. Any other value, including a missing
		// parameter, removes them.
		String ignorar = request.getParameter("ignorar");
		String serviceInstanceId = request.getParameter("serviceInstanceId");
		// The transaction is closed by try-with-resources. Commit is reached only if the lookup
		// and the membership change both succeed.
		try (ITransaction transaction = PortalTransactionFactory.createTransaction()) {
			try {
				transaction.begin();
				String userID = sessionConfig.getUserId();
				// The group edit below uses this impersonated session, while the group lookup uses
				// the user's own session.
				systemConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000005");

				String propertyBagValue = getPropertyBagValue(serviceInstanceId);

				PrincipalConfig group = ManagerFactory.getPrincipalManager().getByShortId(sessionConfig, propertyBagValue,
						transaction);

				if ("true".equals(ignorar)) {
					ManagerFactory.getGroupManager().addMember(systemConfig, group.getId(), userID, transaction);
				} else {
					ManagerFactory.getGroupManager().deleteMember(systemConfig, group.getId(), userID, transaction);
				}

				transaction.commit();
			} finally {
				// Impersonation is ended in finally, so it does not outlive the request even when
				// the group change fails.
				ManagerFactory.getAuthenticationManager().endImpersonation(systemConfig);
			}

			// Runs only after a successful commit, so later permission checks in this session see
			// the new membership.
			sessionConfig.clearUserGroupsCache();
		} catch (Exception e) {
			LOGGER.error("Erro ao abrir o popup de aviso auto", e);
			throw new WebApplicationException(
					"Erro na alteração de configuração do popup Aviso Auto Corretor: ", 500);
		}
	}

	/**
	 * Reads the group short id in its own transaction, separate from the caller's. It falls back
	 * to an empty string when the property is unset and wraps any failure in UnexpectedException.
	 */
	private String getPropertyBagValue(String serviceInstanceId) throws PortalException {

		try (ITransaction transaction = PortalTransactionFactory.createTransaction()) {
			transaction.begin();
			ServiceInstanceConfig serviceInstanceConfig = ManagerFactory.getServiceInstanceManager()
					.get(serviceInstanceId, transaction);
			PropertyBag propertyBag = ManagerFactory.getPropertyBagManager()
					.get(serviceInstanceConfig.getPropertyBagId());

			return propertyBag.getValue("remover_grupos_popup", "");
		} catch (Exception e) {
			LOGGER.error(e);
			throw new UnexpectedException(e);
		}
	}
}
