/*
 * Loads the table's content only when AcompanhamentoSinistroManager reports that the current user
 * lacks view permission on another instance of the same service; otherwise the table stays empty.
 */
package nac.service.acompanhamentodesinistro;

import lumis.content.table.ContentTableDataProvider;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public class AcompanhamentoSinistroErrorMessageDataProvider extends ContentTableDataProvider {
	
	public AcompanhamentoSinistroErrorMessageDataProvider() throws PortalException {
		super();
	}

	/* (non-Javadoc)
	 * @see lumis.content.table.ContentTableDataProvider#loadData(lumis.portal.authentication.SessionConfig, lumis.doui.table.TableSource, lumis.util.ITransaction)
	 */
	@Override
	public void loadData(SessionConfig sessionConfig, TableSource source, ITransaction transaction) throws PortalException {
		// The permission check is keyed by the id of the service instance that this interface
		// belongs to.
		boolean hasAccess = AcompanhamentoSinistroManager.userHasAccessToInterface(source.getDouiContext().getRequest().getServiceInstanceConfig().getId());
		if(hasAccess == false)
			super.loadData(sessionConfig, source, transaction);
	}

}
