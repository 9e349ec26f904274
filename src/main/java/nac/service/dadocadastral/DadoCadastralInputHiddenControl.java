package nac.service.dadocadastral;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;

/**
 * Altera {@link InputHiddenControl} para sempre recarregar dados após submissão do formulário.
 */
public class DadoCadastralInputHiddenControl extends InputHiddenControl {
    /**
     * {@inheritDoc}
     * Força o recarregamento de dados.
     *
     * @see InputHiddenControl#loadFromRequest()
     */
    @Override
    public void loadFromRequest() throws PortalException {
        // Ignores the posted value entirely; only the reload flag is set, so the control's data is
        // loaded again rather than taken from the request.
        setReload(true);
    }
}
