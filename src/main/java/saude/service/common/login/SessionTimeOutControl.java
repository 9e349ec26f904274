/*
 * Hidden input whose default, when the base control leaves it unset, is the portal session timeout
 * minus one.
 */
package saude.service.common.login;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalContext;
import lumis.portal.PortalException;

public class SessionTimeOutControl extends InputHiddenControl 
{
	@Override
	protected void setDefaultValue()  throws PortalException 
	{
		super.setDefaultValue();
		if(this.value == null)
		{
			// For example, a session timeout of 20 gives a default value of 19.
			this.value = PortalContext.getSessionTimeout() - 1;
		}
	}

}
