/*
 * Clears the membership of the popup-suppression group when published content of the "Novidades do
 * portal do corretor" service instance is added or updated and is in the approved workflow state.
 * The filter passes persistence events in the content-locale group, and onEvent then skips
 * pre-update events and acts only on ADD and UPDATE. For each matching entity it looks up the name
 * of the owning service instance and impersonates a fixed principal to read the workflow state.
 * When that state is approved, it removes all members from the group, so no user is left in the
 * group that suppresses the popup.
 */
package nac.service.novidadescorretorpopup;

import lumis.content.core.ContentLocale;
import lumis.content.workflow.WorkflowManager;
import lumis.portal.PortalException;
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
import lumis.util.ITransaction;

public class NovidadesCorretorPopupObserver extends AbstractPortalEventObserver {
    /**
     * Short id of the group whose members skip the popup; the popup service uses the same value
     * when it adds or removes a member.
     */
    private static final String IGNORAPOPUP_GROUP = "naconline.IgnoraPopUp";

    @Override
    public IPortalEventFilter getEventFilter() {
        // Both conditions must hold: the event is a PersistenceEvent and belongs to the
        // content-locale group.
        return PortalEventFilters.and(PortalEventFilters.byInstanceOf(PersistenceEvent.class), PortalEventFilters.byGroups(ContentLocale.class.getName()));
    }

    @Override
    public void onEvent(IPortalEvent event) throws PortalException {

        // PreUpdateEvent is itself a PersistenceEvent, so it has to be excluded explicitly; other
        // persistence event types pass.
        if (event instanceof PersistenceEvent && !(event instanceof PreUpdateEvent)) {
            PersistenceEvent persistenceEvent = (PersistenceEvent) event;

            if (event.getOperationType().equals(PortalEventOperationType.ADD) || event.getOperationType().equals(PortalEventOperationType.UPDATE)) {

                SessionConfig sessionConfig = persistenceEvent.getSessionConfig();
                ITransaction transaction = persistenceEvent.getTransaction();

                for (Object entity : persistenceEvent.getEntities()) {

                    // Only entities with a published version are considered, so content without a
                    // published version never clears the group.
                    if (entity instanceof ContentLocale && ((ContentLocale) entity).getPublishedVersion() != null) {
                        String serviceInstanceId = ((ContentLocale) entity).getContent().getServiceInstanceId();
                        String serviceName = ManagerFactory.getServiceInstanceManager().get(serviceInstanceId, transaction).getName();

                        if ("Novidades do portal do corretor".equals(serviceName)) {

                            try {
                                // The impersonated session replaces the event's session for the
                                // workflow lookup and the group change, and it is the session
                                // ended in the finally block.
                                sessionConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000005");
                                WorkflowManager wm = new WorkflowManager();
                                String state = wm.getContentWorkflowMetaData(sessionConfig, (ContentLocale) entity, transaction).getStateId();

                                if ("approved".equals(state)) {
                                    PrincipalConfig group = ManagerFactory.getPrincipalManager().getByShortId(sessionConfig, IGNORAPOPUP_GROUP, transaction);
                                    ManagerFactory.getGroupManager().deleteAllMembers(sessionConfig, group.getId(), transaction);
                                }

                            } finally {
                                ManagerFactory.getAuthenticationManager().endImpersonation(sessionConfig);
                            }
                        }
                    }
                }
            }
        }
    }
}
