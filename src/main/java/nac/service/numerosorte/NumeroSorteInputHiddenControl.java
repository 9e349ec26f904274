/*
 * Hidden input control that ignores the submitted value and only sets its reload flag when loading
 * from the request.
 */
package nac.service.numerosorte;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;

public class NumeroSorteInputHiddenControl extends InputHiddenControl {

    @Override
    public void loadFromRequest() throws PortalException {
        setReload(true);
    }

}
