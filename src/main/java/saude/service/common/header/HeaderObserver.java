package saude.service.common.header;

import lumis.portal.PortalException;
import lumis.portal.event.AbstractPortalEventObserver;
import lumis.portal.event.IPortalEvent;
import lumis.portal.event.IPortalEventFilter;
import lumis.portal.event.PortalEventFilters;
import lumis.portal.event.persistence.PersistenceEvent;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterface.IServiceInterfaceManager;
import lumis.portal.serviceinterface.ServiceInterfaceConfig;
import lumis.portal.serviceinterfaceinstance.ServiceInterfaceInstanceConfig;
import lumis.portal.transaction.PortalTransactionFactory;

/**
 * Observador de eventos de persistencia que limpa o cache do header
 * (InterfaceHeaderCacheManager) quando uma instancia da interface
 * de header (HeaderInterface) eh persistida.
 */
public class HeaderObserver extends AbstractPortalEventObserver
{
	/**
	 * Assim que um evento de persistencia eh registrado,
	 * e se o mesmo tiver um instancia da interface de header,
	 * o cache eh limpo.
	 */
	public void onEvent(IPortalEvent event) throws PortalException
	{
		if (event instanceof PersistenceEvent)
		{
			
			PersistenceEvent evt = (PersistenceEvent)event;
			boolean doClearCache = false;

			String serviceInterfaceInstanceConfigClassName = ServiceInterfaceInstanceConfig.class.getName();
			
	        for (Object evtEntityObject : evt.getEntities())
	        {
	        	// The class name is compared exactly, so subclasses of
	        	// ServiceInterfaceInstanceConfig are not matched.
	        	if(evtEntityObject.getClass().getName().toString().equals(serviceInterfaceInstanceConfigClassName)){
			        IServiceInterfaceManager serviceInterfaceManager = ManagerFactory.getServiceInterfaceManager();
	        		ServiceInterfaceInstanceConfig serviceInterfaceInstanceConfig = (ServiceInterfaceInstanceConfig) evtEntityObject;
					ServiceInterfaceConfig serviceInterfaceConfig = serviceInterfaceManager.getServiceInterfaceConfig(serviceInterfaceInstanceConfig.getServiceInterfaceId(),PortalTransactionFactory.getCurrentTransaction());
					
					// Only HeaderInterface is matched; persisting a HeaderErrorInterface instance
					// does not clear the cache.
					if(serviceInterfaceConfig.getImplementationClass() != null && serviceInterfaceConfig.getImplementationClass().toString().equals(HeaderInterface.class.getName())){
						doClearCache = true;
						// One matching entity is enough, because the whole cache is cleared for
						// all sessions.
						break;
					}
	        	}
	        }
	        
	        if(doClearCache){
	        	// Clearing affects every session, not only the one that caused the event, since an
	        	// instance change alters everyone's header.
	        	InterfaceHeaderCacheManager.clearCache();
	        	InterfaceHeaderCacheManager.clearMaxAgeSeconds();
	        }
		}					
	}
	
	/**
	 * Filtra apenas os eventos de persistencia.
	 */
	public IPortalEventFilter getEventFilter()
	{
		IPortalEventFilter persistenceEvt = PortalEventFilters.byInstanceOf(new Class[] { PersistenceEvent.class });
		// An or over a single filter behaves like that filter, so only PersistenceEvent instances
		// reach onEvent.
		return PortalEventFilters.or(new IPortalEventFilter[] { persistenceEvt });
	}
	
}
