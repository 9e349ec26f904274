package nac.service.critica;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;

/**
 * Stores the critica screen's origin system, as CarteiraProdutoProcessActionHandler does: the
 * submitted code as XML in the "sistemaorigem" custom property; none removes it.
 */
public class CriticaProcessActionHandler extends ProcessActionHandler {

    public CriticaProcessActionHandler() {
        super();
    }

    @Override
    public void processAction() throws PortalException {
        final String sistemaorigem = (String) parameters.get("sistemaorigem");

        final String serviceInstanceId = douiContext.getRequest().getServiceInstanceConfig().getId();
        if (sistemaorigem == null) {
            ManagerFactory.getServiceInstanceManager().deleteCustomProperty(sessionConfig, serviceInstanceId, "sistemaorigem", transaction);
            addDefaultResponse();
            return;
        }
        final String xml = "<sistemaorigem><codigo>" + sistemaorigem.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</codigo></sistemaorigem>";
        ManagerFactory.getServiceInstanceManager().setCustomProperty(sessionConfig, serviceInstanceId, "sistemaorigem", xml, transaction);
        addDefaultResponse();
    }
}
