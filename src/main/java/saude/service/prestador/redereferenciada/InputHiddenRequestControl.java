/*
 * Hidden control that, on a first (non-postback) request, takes its value from the named request
 * parameter, else from the parameter named by its data id, else from the default, and marks the
 * control for reload in that last case.
 */
package saude.service.prestador.redereferenciada;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;

public class InputHiddenRequestControl extends InputHiddenControl
{
	@Override
	public void loadFromRequest() throws PortalException 
	{
		super.loadFromRequest();
		if(!douiContext.isPostback())
		{
			if(this.getRequestParameterName() != null)
				this.setValue(this.getParameterValue(this.getRequestParameterName()));
			if(this.getValue()==null)
				this.setValue(this.getParameterValue(this.getDataId()));
		}
		if((this.getValue()==null) && (!douiContext.isPostback()))
		{
			this.setValue(this.getDefaultValue());
			this.setReload(true);
		}

	}
}
