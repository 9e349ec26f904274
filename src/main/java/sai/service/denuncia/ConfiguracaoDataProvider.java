/*
 * Reads the destino custom property of the interface instance that called this one and exposes it
 * in the source data under the same key. A configuration form can then show the saved destination,
 * which ConfiguracaoProcessActionHandler writes back.
 */
package sai.service.denuncia;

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
	// Nome da propriedade customizada que define o destino da denúncia
	protected static final String DESTINO = "destino";

	@Override
	public void loadData(SessionConfig sessionConfig, 
			Source<ISourceField> source, ITransaction transaction)
			throws PortalException {
		try {
			// Uses the caller's interface instance, not this one, so the setting belongs to the
			// calling interface.
			final String callerInterfaceInstanceId = source.getDouiContext().getRequest().getCallerServiceInterfaceInstanceId();
			final String destino = ManagerFactory.getServiceInterfaceInstanceManager().getCustomProperty(sessionConfig, callerInterfaceInstanceId, DESTINO, transaction);
			ISourceData sourceData = source.getData();
			
			sourceData.put("destino", destino);
			
		} catch (PortalException e) {
			throw e;
		}catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}
}
