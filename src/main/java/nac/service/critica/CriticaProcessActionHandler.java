package nac.service.critica;

import lumis.portal.PortalException;

/**
 * Stores the critica screen's origin system, as CarteiraProdutoProcessActionHandler does: the
 * submitted code as XML in the "sistemaorigem" custom property; none removes it
 * (CriticaSistemaOrigemProcessActionHandler's work).
 */
public class CriticaProcessActionHandler extends CriticaSistemaOrigemProcessActionHandler {

    public CriticaProcessActionHandler() {
        super();
    }

    @Override
    public void processAction() throws PortalException {
        super.processAction();
    }
}
