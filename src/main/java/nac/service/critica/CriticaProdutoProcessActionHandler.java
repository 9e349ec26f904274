/*
 * Saves the submitted product name as a small XML document in the service instance's "produto"
 * custom property, which CriticaProdutoDataProvider reads back. A missing parameter deletes the
 * property instead.
 */
package nac.service.critica;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;

public class CriticaProdutoProcessActionHandler extends ProcessActionHandler {

    public CriticaProdutoProcessActionHandler() {
        super();
    }

    @Override
    public void processAction() throws PortalException {
        final String nomeProduto = (String) parameters.get("produto");

        final String serviceInstanceId = douiContext.getRequest().getServiceInstanceConfig().getId();
        // A null parameter clears the saved value rather than storing an empty element.
        if (nomeProduto == null) {
            ManagerFactory.getServiceInstanceManager().deleteCustomProperty(sessionConfig, serviceInstanceId, "produto", transaction);
            addDefaultResponse();
            return;
        }
        final StringBuffer buffer = new StringBuffer();
        buffer.append("<produto>");
        // & is replaced before < and > so the entities those produce are not escaped again; "a<b"
        // is stored as <nome>a&lt;b</nome>.
        if (nomeProduto != null)
            // escape markup so the stored XML stays well-formed
            buffer.append("<nome>").append(nomeProduto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</nome>");
        buffer.append("</produto>");
        ManagerFactory.getServiceInstanceManager().setCustomProperty(sessionConfig, serviceInstanceId, "produto", buffer.toString(), transaction);
        addDefaultResponse();
    }
}
