package saude.service.common.header;

import lumis.doui.processaction.GenericProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;

/**
 * Process action handler that clears the header cache
 * of the current user session.
 */
public class ClearCacheProcessActionHandler extends GenericProcessActionHandler{

    /**
     * Removes only the current session's header cache so the next render of the header rebuilds
     * it.
     */
    @Override
    public void processAction() throws PortalException {

    	InterfaceHeaderCacheManager interfaceHeaderCacheManager = new InterfaceHeaderCacheManager();
    	interfaceHeaderCacheManager.clearCacheBySessionId(SessionConfig.getCurrentSessionConfig().getUserSessionId());
    	
        addDefaultResponse();
    }
}
