/*
 * Hidden input control that, when given no value, fills itself with the Brasil Saúde Online flag
 * of the current page's property bag.
 */
package saude.service.common.brasilonline;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;

public class IsBrasilSaudeOnlineControl extends InputHiddenControl
{

	@Override
	public void setValue(Object value) throws PortalException
	{
	   // A null value triggers the lookup through the page's property bag id, giving "false" when
	   // the flag is unset.
	   if(value == null)
	   {
	       String propertyBagId = douiContext.getRequest().getPageConfig().getPropertyBagId();	     
	       BrasilSaudeOnlineManager brasilSaudeOnlineManager = new BrasilSaudeOnlineManager();	        
	       super.setValue(brasilSaudeOnlineManager.getBrasilSaudeOnlinePropertyValue(propertyBagId));
	   }
	   else
	   {
			super.setValue(value);
	   }           
	}	

}
