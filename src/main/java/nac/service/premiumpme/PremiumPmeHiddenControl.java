/*
 * Hidden input that never reads the request and, while it has no value, calls setReload(true).
 */
package nac.service.premiumpme;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;

public class PremiumPmeHiddenControl extends InputHiddenControl{
	@Override
	public void loadFromRequest() throws PortalException {
		if( this.getValue() == null) this.setReload(true);
	}
}
