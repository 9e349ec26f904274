package nac.service.gerenciadorpermissoes;

import lumis.doui.control.inputtext.InputTextControl;
import lumis.portal.PortalException;

public class GerenciadorPermissoesInputTextControl extends InputTextControl {

	// Quando a requisição não traz valor para o campo, marca o controle para ser recarregado.
	@Override
	public void loadFromRequest() throws PortalException {
		// The value is checked only after the parent has read it from the request.
		super.loadFromRequest();
		if (this.getValue() == null){
			this.setReload(true);
		}
	}
	
	
	
}
