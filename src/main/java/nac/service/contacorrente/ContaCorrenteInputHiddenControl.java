/*
 * Hidden input that, instead of loading its value from the request, only marks itself for reload
 * through setReload(true).
 */
package nac.service.contacorrente;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;

public class ContaCorrenteInputHiddenControl extends InputHiddenControl {

	@Override
	public void loadFromRequest() throws PortalException {
		setReload(true);
	}

}
