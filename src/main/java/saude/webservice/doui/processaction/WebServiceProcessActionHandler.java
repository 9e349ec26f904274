/*
 * Wraps the shared web service action to turn unhandled web service faults into user-facing
 * errors. Only the first fault in the list is examined. One specific fault code ends the user's
 * session and redirects to the page linked to the current channel. Any other fault becomes a
 * PortalException with the fault reason and, when present, its code. Exceptions of other types,
 * and fault exceptions without a fault list, are rethrown unchanged.
 */
package saude.webservice.doui.processaction;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.page.link.PageLinkConfig;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.PortalUtil;

import evtavia.webservice.doui.fault.WebServiceFaultNotHandledException;

public class WebServiceProcessActionHandler extends WebServiceGenericProcessActionHandler
{
	
    @Override
    public void processAction() throws PortalException
    {
        try{
            super.processAction();
        }
        catch(PortalException e)
        {
            // Any other PortalException passes through as is.
            if(!(e instanceof WebServiceFaultNotHandledException))
                throw e;
            
            WebServiceFaultNotHandledException exception = (WebServiceFaultNotHandledException) e;
            
            if(exception.getFaults() == null)
                throw (WebServiceFaultNotHandledException) e;
            
            // Only the first fault decides the outcome; later faults in the list are ignored.
            if("W000062455".equals(exception.getFaults().get(0).getCodeValue()))
            {
                // Looks up the page link of type 0 for the current website and channel, within
                // this handler's transaction.
                PageLinkConfig pageLinkConfig = ManagerFactory.getPageLinkManager().getByTypeWebsiteAndChannelId(SessionConfig.getCurrentSessionConfig(), 0, PortalUtil.getWebsite((HttpServletRequest) this.douiContext.getRequest()), this.douiContext.getRequest().getPageConfig().getChannelId(), this.transaction);
                pageLinkConfig.getPageId();
                
                String redirectUrl = "main.jsp?lumPageId=" + pageLinkConfig.getPageId();
                logout();
            
                try
                {
                    // The redirect is sent after logout. On success the method returns normally
                    // and no exception reaches the caller.
                    this.douiContext.getActionResponse().sendRedirect(redirectUrl);
                }
                catch (IOException execeptionRedirect)
                {          
                    // If the redirect fails, the fault is reported the same way as for any other
                    // code.
                    if(exception.getFaults().get(0).getCodeValue() != null && !exception.getFaults().get(0).getCodeValue().equals(""))
                        throw new PortalException(exception.getFaults().get(0).getReason() +  "<br/>(Codigo do erro: " + exception.getFaults().get(0).getCodeValue() + ")");
                    else
                        throw new PortalException(exception.getFaults().get(0).getReason());
                }
            }
            else if(exception.getFaults().get(0).getCodeValue() != null && !exception.getFaults().get(0).getCodeValue().equals(""))
                throw new PortalException(exception.getFaults().get(0).getReason() +  "<br/>(Codigo do erro: " + exception.getFaults().get(0).getCodeValue() + ")");
            else
                throw new PortalException(exception.getFaults().get(0).getReason());
        }
    }
    
    /**
     * Does nothing when the current user id already equals the fixed id it would otherwise
     * impersonate afterwards.
     */
    private void logout() throws PortalException
    {       
        if(!"00000000D00000000000000000000002".equals(SessionConfig.getCurrentSessionConfig().getUserId()))
        {
            lumis.portal.transaction.ITransaction xTransactionLogout = null;
            lumis.portal.transaction.ITransaction xTransactionImpersonate = null;
            
            try
            {        	    
                // Logout, cookie removal and portlet session invalidation run in one transaction,
                // committed only after all three steps succeed.
                xTransactionLogout = PortalTransactionFactory.createTransaction(false);
                xTransactionLogout.begin();
                ManagerFactory.getAuthenticationManager().logoutUser(this.sessionConfig, xTransactionLogout);
                lumis.util.CookieUtil.deleteLumisStandardCookies(this.douiContext.getRequest(), this.douiContext.getResponse());
                this.douiContext.getRequest().getPortletSession().invalidate();
                xTransactionLogout.commit();
                
                // When logout leaves no current session config, the fixed user id is impersonated
                // in a second transaction.
                if (SessionConfig.getCurrentSessionConfig() == null)
                {                    
                    xTransactionImpersonate = PortalTransactionFactory.createTransaction(false);
                    xTransactionImpersonate.begin();
                    ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000002");
                    xTransactionImpersonate.commit();
                }
            }
            finally
            {
                // Both transactions are disposed whether or not the steps succeeded; a null one
                // was never created.
                if (xTransactionLogout != null)
                    xTransactionLogout.dispose();
                
                if (xTransactionImpersonate != null)
                    xTransactionImpersonate.dispose();
            }
        }
    }
}
