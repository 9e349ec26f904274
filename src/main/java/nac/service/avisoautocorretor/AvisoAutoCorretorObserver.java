/*
 * Event observer that empties the group named by a service instance's "remover_grupos_popup"
 * property whenever content of that instance is added or updated, is published, and is in the
 * approved workflow state. Because AvisoAutoCorretor.desativaPopup adds opted-out users to the
 * same group, this clears every recorded opt-out. Errors for one entity are logged, and the
 * remaining entities are still processed.
 */
package nac.service.avisoautocorretor;

import lumis.content.core.ContentLocale;
import lumis.content.workflow.WorkflowManager;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.event.AbstractPortalEventObserver;
import lumis.portal.event.IPortalEvent;
import lumis.portal.event.IPortalEventFilter;
import lumis.portal.event.PortalEventFilters;
import lumis.portal.event.PortalEventOperationType;
import lumis.portal.event.persistence.PersistenceEvent;
import lumis.portal.event.persistence.PreUpdateEvent;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.principal.PrincipalConfig;
import lumis.portal.propertybag.PropertyBag;
import lumis.portal.serviceinstance.ServiceInstanceConfig;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;

import org.apache.log4j.Logger;

public class AvisoAutoCorretorObserver extends AbstractPortalEventObserver {

	private static final String IGNORAPOPUP_GROUP = "naconline.avisoAutoCorretor";
	private static final Logger LOGGER = Logger.getLogger(AvisoAutoCorretorObserver.class);

	@Override
	public IPortalEventFilter getEventFilter() {
		// Only persistence events in the ContentLocale group reach onEvent, which still rechecks
		// the event and entity types.
		return PortalEventFilters.and(PortalEventFilters.byInstanceOf(PersistenceEvent.class),
				PortalEventFilters.byGroups(ContentLocale.class.getName()));
	}

	@Override
	public void onEvent(IPortalEvent event) throws PortalException {

		// Pre-update events are skipped. Of the rest, only ADD and UPDATE operations are handled.
		if (event instanceof PersistenceEvent && !(event instanceof PreUpdateEvent)) {
			PersistenceEvent persistenceEvent = (PersistenceEvent) event;
			if (event.getOperationType().equals(PortalEventOperationType.ADD)
					|| event.getOperationType().equals(PortalEventOperationType.UPDATE)) {
				SessionConfig sessionConfig = persistenceEvent.getSessionConfig();
				ITransaction transaction = persistenceEvent.getTransaction();
				for (Object entity : persistenceEvent.getEntities()) {
					if (entity instanceof ContentLocale) {
						// Locales without a published version are ignored, so saving an
						// unpublished draft never clears the group.
						if (((ContentLocale) entity).getPublishedVersion() == null)
							continue;

						String serviceInstanceId = ((ContentLocale) entity).getContent().getServiceInstanceId();

						String propertyBagValue = getPropertyBagValue(serviceInstanceId);
						// A null default here, unlike the endpoint's, tells an unset property
						// apart from a set one. Instances without it are skipped.
						if (propertyBagValue == null || "".equals(propertyBagValue))
							continue;

						// Each entity gets its own try, so an error is logged and does not stop
						// other entities or the persistence that raised the event.
						try {
							// The workflow lookup, group lookup and member removal all run under
							// this impersonated session, which finally ends.
							sessionConfig = ManagerFactory.getAuthenticationManager()
									.impersonate("00000000D00000000000000000000005");
							WorkflowManager wm = new WorkflowManager();
							String state = wm.getContentWorkflowMetaData(sessionConfig, (ContentLocale) entity, transaction)
									.getStateId();
							// Only the "approved" state clears members. Any other state leaves the
							// group unchanged.
							if ("approved".equals(state)) {
								PrincipalConfig group = ManagerFactory.getPrincipalManager().getByShortId(sessionConfig,
										propertyBagValue, transaction);
								// Removal uses the event's own transaction, so it commits or rolls
								// back together with the content change.
								ManagerFactory.getGroupManager().deleteAllMembers(sessionConfig, group.getId(),
										transaction);
							}
						} catch (Exception e) {
							LOGGER.error("Erro ao chamar o observer aviso auto", e);
						} finally {
							ManagerFactory.getAuthenticationManager().endImpersonation(sessionConfig);
						}
					}
				}

			}
		}
	}

	/**
	 * Reads the property in a separate transaction and wraps any failure in UnexpectedException.
	 * Because that exception is thrown outside the per-entity try, it propagates from onEvent.
	 */
	private String getPropertyBagValue(String serviceInstanceId) throws PortalException {

		try (ITransaction transaction = PortalTransactionFactory.createTransaction()) {
			transaction.begin();
			ServiceInstanceConfig serviceInstanceConfig = ManagerFactory.getServiceInstanceManager()
					.get(serviceInstanceId, transaction);
			PropertyBag propertyBag = ManagerFactory.getPropertyBagManager()
					.get(serviceInstanceConfig.getPropertyBagId());
			return propertyBag.getValue("remover_grupos_popup", null);
		} catch (Exception e) {
			LOGGER.error(e);
			throw new UnexpectedException(e);
		}
	}
}
