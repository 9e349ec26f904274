/*
 * Saves the three destination addresses submitted from the configuration form as custom
 * properties. They are stored on the service instance that owns the calling interface, under the
 * same names ConfiguracaoDataProvider reads back.
 */
package sai.service.avisosinistroemail;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinstance.IServiceInstanceManager;

public class ConfiguracaoProcessActionHandler extends
		ProcessActionHandler<TabularSource<ITabularSourceField>> {
	
	@Override
	public void processAction() throws PortalException {
		// Obter campos da DOUI
		String emailDestinoCondominio = (String) this.getParameter("EmailDestinoCondominio", String.class);
		String emailDestinoCasa = (String) this.getParameter("EmailDestinoCasa", String.class);
		String emailDestinoEmpresarial = (String) this.getParameter("EmailDestinoEmpresarial", String.class);
		
		// Salvar configuraçao
		String callerInterfaceInstanceId = douiContext.getRequest().getCallerServiceInterfaceInstanceId();
		// The instance is resolved the same way as in ConfiguracaoDataProvider, so loading and
		// saving address the same instance.
		String callerServiceInstanceId = ManagerFactory
		        .getServiceInterfaceInstanceManager()
		        .get(sessionConfig, callerInterfaceInstanceId, transaction)
		        .getServiceInstanceId();
		
		IServiceInstanceManager serviceInstanceManager = ManagerFactory.getServiceInstanceManager();
		// All three properties are written on every save, inside the shared transaction. A field
		// left empty in the form therefore replaces the stored value with whatever the form sent.
		serviceInstanceManager.setCustomProperty(sessionConfig, callerServiceInstanceId, ConfiguracaoDataProvider.PROPERTY_EMAIL_DESTINO_CONDOMINIO, emailDestinoCondominio, transaction);
		serviceInstanceManager.setCustomProperty(sessionConfig, callerServiceInstanceId, ConfiguracaoDataProvider.PROPERTY_EMAIL_DESTINO_CASA, emailDestinoCasa, transaction);
		serviceInstanceManager.setCustomProperty(sessionConfig, callerServiceInstanceId, ConfiguracaoDataProvider.PROPERTY_EMAIL_DESTINO_EMPRESARIAL, emailDestinoEmpresarial, transaction);		
		// Added only after all three properties have been set.
		addDefaultResponse();
	}
	
}
