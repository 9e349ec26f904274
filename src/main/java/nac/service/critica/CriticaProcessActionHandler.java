package nac.service.critica;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.portal.PortalException;

public class CriticaProcessActionHandler extends ProcessActionHandler {

    public CriticaProcessActionHandler() {
        super();
    }

    @Override
    public void processAction() throws PortalException {
        throw new Error("Unresolved compilation problem: \n");
    }
}
