/*
 * Loads the ombudsman mail settings for display. It reads three custom properties of the service
 * instance serving the request and puts each into the source's data under the same name.
 * ConfiguracaoProcessActionHandler reads these names back as form fields and saves them, and
 * OuvidoriaProcessActionHandler uses them when sending mail.
 */
package sai.service.ouvidoria;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.field.ISourceField;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.util.ITransaction;

public class ConfiguracaoDataProvider implements IDataProvider<Source<ISourceField>> {

	/**
	 * These keys serve as property names and as data field ids at once, so renaming one affects
	 * the load, the save and the mail sending together.
	 */
	protected static final String PROPERTY_EMAIL_DESTINO = "EmailDestino";	
	protected static final String PROPERTY_EMAIL_FONTE   = "EmailFonte";
	protected static final String PROPERTY_ASSUNTO_EMAIL = "AssuntoEmail";
	
	@Override
	public void loadData( SessionConfig sessionConfig, Source<ISourceField> source,	ITransaction transaction) throws PortalException {
		try {	
			// Properties are keyed by the request's service instance, so each instance keeps its
			// own mail settings.
			String callerServiceInstanceId = source.getDouiContext().getRequest().getServiceInstanceConfig().getId();
			
			String emailDestino = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, callerServiceInstanceId, PROPERTY_EMAIL_DESTINO, transaction);
			String emailFonte = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, callerServiceInstanceId, PROPERTY_EMAIL_FONTE, transaction);
			String assuntoEmail = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, callerServiceInstanceId, PROPERTY_ASSUNTO_EMAIL, transaction);

			ISourceData sourceData = source.getData();			
			sourceData.put(PROPERTY_EMAIL_DESTINO, emailDestino);
			sourceData.put(PROPERTY_EMAIL_FONTE, emailFonte);
			sourceData.put(PROPERTY_ASSUNTO_EMAIL, assuntoEmail);
				
		} catch (PortalException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException( e );
		}		
	}
}
