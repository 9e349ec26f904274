/*
 * Loads the produto name saved as a custom property of the current service instance into the
 * tabular source as a single row. The property holds the xml written by
 * ProdutoProcessActionHandler: for example, <produto><nome>A&amp;B</nome></produto> gives one row
 * whose produto is A&B.
 */
package nac.service.documentoscancelados;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

import org.w3c.dom.Document;

/**
 * Loads data for documents cancelados screen.
 */
public class ProdutoDataProvider implements IDataProvider<TabularSource<?>> {

	/** {@inheritDoc} */
	public void loadData( final SessionConfig sessionConfig,
			final TabularSource<?> tabularSource,
			final ITransaction transaction ) throws PortalException {
		final String serviceInstanceId = tabularSource.getDouiContext().getRequest()
				.getServiceInstanceConfig().getId();

		final String xmlWithValues = ManagerFactory
				.getServiceInstanceManager().getCustomProperty( sessionConfig,
						serviceInstanceId, "produto", transaction );

		// With no stored property, the source data is left unchanged.
		if ( xmlWithValues == null ) {
			return;
		}

		final Document doc = XmlUtil.getDocument( xmlWithValues );

		final TabularData tabularData = tabularSource.getData();
		final ISourceData row = tabularData.addRow();
		// A missing nome node yields the empty-string default instead of failing.
		row.put( "produto", XmlUtil.readNodeString( "produto/nome", doc, "" ) );
		tabularData.setTotalRows( 1 );

	}
}
