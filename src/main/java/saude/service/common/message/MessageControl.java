/*
 * Writes a hidden input value that shows whether the requesting user belongs to a group. The group
 * id comes from the "groupId" custom property of the current service instance. The property read
 * and the membership check run under an impersonated session, which is always ended in the finally
 * block. The value is "0" for a member and "1" otherwise.
 */
package saude.service.common.message;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.XmlUtil;

public class MessageControl extends InputHiddenControl {
	public void setRenderData()
    	    throws PortalException
    	{
		SessionConfig impersonateSession = null;
	    try
	    {
	    	// The user id is taken before impersonating, so the membership check is about the
	    	// requesting user and not the impersonated session.
	    	String userId = SessionConfig.getCurrentSessionConfig().getUserId();
	    	// Impersonates a fixed user id; the returned session is used only for the property
	    	// read and the membership check.
	    	impersonateSession = ManagerFactory.getAuthenticationManager().impersonate(
	                "00000000D00000000000000000000005" );
	    	String groupId = ((String) ManagerFactory.getServiceInstanceManager().
	                getCustomProperties(impersonateSession, douiContext.getRequest().
	                		getServiceInstanceConfig().getId(), 
	                        PortalTransactionFactory.getCurrentTransaction()).get("groupId"));

	    	Boolean membroDoGrupo = false;
	    	// If no "groupId" property is set, the membership check is skipped and the value falls
	    	// through to "1".
	    	if(groupId!=null){
	    		membroDoGrupo = ManagerFactory.getGroupManager().isMember(impersonateSession, groupId, userId, PortalTransactionFactory.getCurrentTransaction());
	    	}
	    	if(membroDoGrupo){
	    		XmlUtil.addTextNode(controlDefinitionNode, "value", "0");
	    	} else {
	    		XmlUtil.addTextNode(controlDefinitionNode, "value", "1");
	    	}
	    } finally {
	    	// Null when impersonate itself threw, so there is no session to end.
	    	if(impersonateSession!=null) {
	    		ManagerFactory.getAuthenticationManager().endImpersonation(impersonateSession);
	    	}
	    }

    }
}
