/*
 * Hidden input whose value is the ufPrestador request parameter when present, and otherwise the
 * value the parent class loads from the source.
 */
package saude.service.empresa.redereferenciada;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;

public class inputHiddenUFControl extends InputHiddenControl {

	@Override
	protected void setValueFromSource() throws PortalException {

		if (douiContext.getRequest().getParameter("ufPrestador") == null) {
			super.setValueFromSource();
		} else {
			setValue(douiContext.getRequest().getParameter("ufPrestador"));
		}

	}

}
