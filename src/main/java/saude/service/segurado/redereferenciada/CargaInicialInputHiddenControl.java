/*
 * Hidden input whose configured default applies only when the request has no cargaInicial
 * parameter; when that parameter is present, even empty, or when there is no default, the value is
 * set to null.
 */
package saude.service.segurado.redereferenciada;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;

public class CargaInicialInputHiddenControl extends InputHiddenControl {

	@Override
	protected void setDefaultValue() throws PortalException {

		Object defaultValue = this.getDefaultValue();
		if ((defaultValue != null) && (douiContext.getRequest().getParameter("cargaInicial") == null)) {
			this.setValue(defaultValue);
		} else {
			this.setValue(null);
		}
	}
}
