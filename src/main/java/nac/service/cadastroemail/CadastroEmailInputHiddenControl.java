/*
 * Hidden input control that, after the standard request load, flags itself for reload when the
 * request supplied no value.
 */
package nac.service.cadastroemail;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;

public class CadastroEmailInputHiddenControl extends InputHiddenControl{
	
	
	public void loadFromRequest() throws PortalException 
	{
		super.loadFromRequest();
		
		if(getValue()==null)
			setReload(true);
	}
	
	
}
