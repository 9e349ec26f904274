package nac.service.meudesempenho;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;

/**
 * Campo oculto que solicita o recarregamento enquanto não possui valor.
 */
public class MeuDesempenhoControl extends InputHiddenControl {
	
	@Override
    public void loadFromRequest() throws PortalException {
        // Once a value is present, nothing more is read from the request.
        if (getValue() == null) {
        	setReload(true);
		}
	}
}
