/*
 * Saves or clears the source-system setting of the current service instance. A submitted value is
 * wrapped in a small XML fragment and stored as the sistemaorigem custom property, while a missing
 * value deletes that property.
 */
package nac.service.carteiraproduto;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;

public class CarteiraProdutoProcessActionHandler extends ProcessActionHandler {

	public void processAction() throws PortalException {
			
		String nomeProduto = (String) parameters.get("sistemaorigem");
		String serviceInstanceId = douiContext.getRequest().getServiceInstanceConfig().getId();
		// A null parameter means nothing was chosen, so the stored setting is removed instead of
		// being saved as empty XML.
		if(nomeProduto == null) {
			ManagerFactory.getServiceInstanceManager().deleteCustomProperty(sessionConfig, serviceInstanceId, "sistemaorigem", transaction);
			addDefaultResponse();
			return;
		}
		
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("<sistemaorigem>");
		if(nomeProduto !=null) {
			buffer.append("<codigo>");
			// The ampersand is escaped first so the entities added for the angle brackets are not
			// escaped twice; e.g. a&<b becomes a&amp;&lt;b.
			buffer.append(nomeProduto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
			buffer.append("</codigo>");
		}
		buffer.append("</sistemaorigem>");
		
		ManagerFactory.getServiceInstanceManager().setCustomProperty(sessionConfig, serviceInstanceId, "sistemaorigem", buffer.toString(), transaction);
		addDefaultResponse();
	}

}
