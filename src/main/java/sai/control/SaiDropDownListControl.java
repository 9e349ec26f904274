/*
 * Skips observer updates while the control has no source, delegates otherwise, and rethrows a
 * PortalException as a RuntimeException with only its message.
 */
package sai.control;

import java.util.Observable;

import lumis.doui.control.dropdownlist.DropDownListControl;
import lumis.portal.PortalException;

public class SaiDropDownListControl extends DropDownListControl {

	@Override
	public void update(Observable src, Object args) {
		try {
			if(getSource()!=null)
				super.update(src, args);
		} catch (PortalException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	
}
