/*
 * Maps checkbox values to "S"/"N" strings. getValue returns "S" for an inherited "true" or "S" and
 * "N" for anything else, null included; setValue turns "1" into "S" before storing.
 */
package sai.service.previdenciasemblablabla.falecomcorretor;

import lumis.doui.control.checkbox.CheckBoxControl;
import lumis.portal.PortalException;

public class CheckBoxSNControl extends CheckBoxControl {

	public Object getValue() throws PortalException {
		Object value = super.getValue();
		if (value != null && (value.equals("true") || value.equals("S"))) {
			value = "S";	
		} else {
			value = "N";
		}		
		return value;
	}
	
	public void setValue(Object value) throws PortalException {
		if ("1".equals(value) || "S".equals(value)) {
			value = "S";
		}
		
		super.setValue(value);
	}
}
