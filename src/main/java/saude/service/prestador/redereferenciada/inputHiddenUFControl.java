/*
 * Hidden state control that uses the ufPrestador request parameter when present and otherwise
 * falls back to the inherited source loading.
 */
package saude.service.prestador.redereferenciada;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;

public class inputHiddenUFControl extends InputHiddenControl{
	protected void setValueFromSource() throws PortalException
	{
		if (this.douiContext.getRequest().getParameter("ufPrestador")==null)
			super.setValueFromSource();
		else
			this.setValue(this.douiContext.getRequest().getParameter("ufPrestador"));
	}

}
