/*
 * A hidden input whose request loading only marks it for reload while its value is still null.
 */
package nac.service.comissoespagas;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;

public class ComissoesPagasControl extends InputHiddenControl{

	@Override
	public void loadFromRequest() throws PortalException {
		if (getValue() == null) this.setReload(true);
	}
}
