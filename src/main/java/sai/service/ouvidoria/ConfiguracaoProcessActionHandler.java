/*
 * Saves the three ombudsman mail settings submitted from the configuration form. They are stored
 * as custom properties of the service instance that owns the calling interface instance, under the
 * keys that ConfiguracaoDataProvider loads.
 */
package sai.service.ouvidoria;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinstance.IServiceInstanceManager;

public class ConfiguracaoProcessActionHandler extends ProcessActionHandler<TabularSource<ITabularSourceField>> {

	public void processAction() throws PortalException {

		String emailDestino = (String)getParameter(ConfiguracaoDataProvider.PROPERTY_EMAIL_DESTINO, String.class);
		String emailFonte = (String)getParameter(ConfiguracaoDataProvider.PROPERTY_EMAIL_FONTE, String.class);
		
		// An empty sender is stored as null; OuvidoriaProcessActionHandler then leaves the mail's
		// from address unset.
		if ("".equals(emailFonte)) {
			emailFonte = null;
		}
		String assuntoEmail = (String)getParameter(ConfiguracaoDataProvider.PROPERTY_ASSUNTO_EMAIL, String.class);
		String callerInterfaceInstanceId = douiContext.getRequest().getCallerServiceInterfaceInstanceId();
		
		// The target instance is found through the caller interface instance, not the request's
		// own service instance, so the settings land on the service whose interface opened this
		// form.
		String callerServiceInstanceId =  ManagerFactory.getServiceInterfaceInstanceManager().get(sessionConfig, callerInterfaceInstanceId, transaction).getServiceInstanceId();
		
		IServiceInstanceManager serviceInstanceManager = ManagerFactory.getServiceInstanceManager();
		
		serviceInstanceManager.setCustomProperty(sessionConfig, callerServiceInstanceId, ConfiguracaoDataProvider.PROPERTY_EMAIL_DESTINO, emailDestino, transaction);
		serviceInstanceManager.setCustomProperty(sessionConfig, callerServiceInstanceId, ConfiguracaoDataProvider.PROPERTY_EMAIL_FONTE, emailFonte, transaction);
		serviceInstanceManager.setCustomProperty(sessionConfig, callerServiceInstanceId, ConfiguracaoDataProvider.PROPERTY_ASSUNTO_EMAIL, assuntoEmail, transaction);
		
		addDefaultResponse();
	}
}
