/*
 * A hidden input control whose request-load step reads nothing and flags reload whenever its value
 * is null.
 */
package nac.service.sinistros;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;

public class SinistrosControl extends InputHiddenControl{

	@Override
	public void loadFromRequest() throws PortalException {
		if( getValue() == null ) {
			setReload(true);
		}
	}

}
