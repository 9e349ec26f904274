/*
 * Saves the submitted origin system code as a small XML document in the service instance's
 * "sistemaorigem" custom property, which CriticaSistemaOrigemDataProvider reads back. A missing
 * parameter deletes the property instead.
 */
package nac.service.critica;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;

public class CriticaSistemaOrigemProcessActionHandler extends ProcessActionHandler {

    public CriticaSistemaOrigemProcessActionHandler() {
        super();
    }

    @Override
    public void processAction() throws PortalException {
        final String sistemaorigem = (String) parameters.get("sistemaorigem");

        final String serviceInstanceId = douiContext.getRequest().getServiceInstanceConfig().getId();
        // A null parameter clears the saved value rather than storing an empty element.
        if (sistemaorigem == null) {
            ManagerFactory.getServiceInstanceManager().deleteCustomProperty(sessionConfig, serviceInstanceId, "sistemaorigem", transaction);
            addDefaultResponse();
            return;
        }
        final StringBuffer buffer = new StringBuffer();
        buffer.append("<sistemaorigem>");
        // & is replaced before < and > so the entities those produce are not escaped again; "a>b"
        // is stored as <codigo>a&gt;b</codigo>.
        if (sistemaorigem != null)
            // escape markup so the stored XML stays well-formed
            buffer.append("<codigo>").append(sistemaorigem.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</codigo>");
        buffer.append("</sistemaorigem>");
        ManagerFactory.getServiceInstanceManager().setCustomProperty(sessionConfig, serviceInstanceId, "sistemaorigem", buffer.toString(), transaction);
        addDefaultResponse();
    }
}
