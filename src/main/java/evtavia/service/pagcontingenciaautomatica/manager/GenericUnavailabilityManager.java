/*
 * Moves one portal page between two positions according to whether an error state is active.
 * publishUnavailabilityPage loads the page whose id was given to the constructor, asks the
 * subclass's getPagePosition for the target position, and updates the page only when its current
 * position differs. Subclasses supply both the page id and the state-to-position mapping.
 */
package evtavia.service.pagcontingenciaautomatica.manager;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.page.PageConfig;
import lumis.portal.transaction.ITransaction;

public abstract class GenericUnavailabilityManager
{
    protected String unavailablityPageId;
    
    protected GenericUnavailabilityManager( String unavailablityPageId)
    {
        super();
        this.unavailablityPageId = unavailablityPageId;
    }
    
    public void publishUnavailabilityPage( SessionConfig sessionConfig, boolean inErrorState, ITransaction transaction) throws PortalException
    {
        PageConfig pageConfig = ManagerFactory.getPageManager().get( sessionConfig, unavailablityPageId, transaction);
        
        // Comparing first skips the update call when the page already sits at the right position,
        // so repeated calls with the same state write nothing.
        if( pageConfig.getPosition() != getPagePosition( inErrorState))
        {
            pageConfig.setPosition( getPagePosition( inErrorState));
            ManagerFactory.getPageManager().update( sessionConfig, pageConfig, transaction);
        }
    }
    
    public abstract int getPagePosition( boolean isErrorState);
}
