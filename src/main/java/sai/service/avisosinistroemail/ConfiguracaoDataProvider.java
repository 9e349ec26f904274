/*
 * Loads the three configured destination addresses for the configuration form. It resolves the
 * service instance that owns the calling interface instance and reads one custom property per
 * notice kind from it. Each value goes into the source data under its property name, so form
 * fields with those names show the stored values.
 */
package sai.service.avisosinistroemail;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.field.ISourceField;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.util.ITransaction;

public class ConfiguracaoDataProvider implements
		IDataProvider<Source<ISourceField>> {

	/**
	 * These property names are shared with ConfiguracaoProcessActionHandler, which writes them,
	 * and repeated as literals in AvisoSinistroEmailProcessActionHandler, which reads them.
	 * Renaming one means renaming all three places.
	 */
	protected static final String PROPERTY_EMAIL_DESTINO_CONDOMINIO = "EmailDestinoCondominio";
	protected static final String PROPERTY_EMAIL_DESTINO_CASA = "EmailDestinoCasa";
	protected static final String PROPERTY_EMAIL_DESTINO_EMPRESARIAL = "EmailDestinoEmpresarial";

	@Override
	public void loadData(SessionConfig sessionConfig,
			Source<ISourceField> source, ITransaction transaction)
			throws PortalException {
		try {
			// OBTER O EMAIL NA CONFIGURAÇAO DO SERVICO
			String callerInterfaceInstanceId = source.getDouiContext()
					.getRequest().getCallerServiceInterfaceInstanceId();
			// The request carries the calling interface instance, so its id is mapped to the
			// owning service instance before any property is read.
			String callerServiceInstanceId = ManagerFactory
					.getServiceInterfaceInstanceManager()
					.get(sessionConfig, callerInterfaceInstanceId, transaction)
					.getServiceInstanceId();

			// OBTER O EMAIL NA CONFIGURAÇAO DO SERVICO
			String emailDestinoCondominio = ManagerFactory
					.getServiceInstanceManager()
					.getCustomProperty(sessionConfig, callerServiceInstanceId,
							PROPERTY_EMAIL_DESTINO_CONDOMINIO, transaction);

			// OBTER O EMAIL NA CONFIGURAÇAO DO SERVICO
			String emailDestinoCasa = ManagerFactory
					.getServiceInstanceManager()
					.getCustomProperty(sessionConfig, callerServiceInstanceId,
							PROPERTY_EMAIL_DESTINO_CASA, transaction);

			// OBTER O EMAIL NA CONFIGURAÇAO DO SERVICO
			String emailDestinoEmpresarial = ManagerFactory
					.getServiceInstanceManager()
					.getCustomProperty(sessionConfig, callerServiceInstanceId,
							PROPERTY_EMAIL_DESTINO_EMPRESARIAL, transaction);

			// Preenche a Source com dados que serao utlizados na DOUI
			ISourceData sourceData = source.getData();
			sourceData.put(PROPERTY_EMAIL_DESTINO_CONDOMINIO,
					emailDestinoCondominio);
			sourceData.put(PROPERTY_EMAIL_DESTINO_CASA, emailDestinoCasa);
			sourceData.put(PROPERTY_EMAIL_DESTINO_EMPRESARIAL,
					emailDestinoEmpresarial);

		} catch (PortalException e) {
			// Portal exceptions propagate unchanged. Any other exception is wrapped in
			// UnexpectedException so that it fits the declared throws clause.
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}

	}
}
