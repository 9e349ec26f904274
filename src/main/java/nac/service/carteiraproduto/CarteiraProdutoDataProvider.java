/*
 * Loads the stored source-system setting of the current service instance into the tabular source
 * as a single row. The setting is the XML custom property named sistemaorigem, which
 * CarteiraProdutoProcessActionHandler writes, and only its codigo element is read.
 */
package nac.service.carteiraproduto;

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

public class CarteiraProdutoDataProvider  implements IDataProvider<TabularSource<?>>{

	@Override
	public void loadData(SessionConfig sessionConfig, TabularSource<?> source, ITransaction transaction)
			throws PortalException  {
		String serviceInstanceId = source.getDouiContext().getRequest().getServiceInstanceConfig().getId();
		String xmlWithValues = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId, "sistemaorigem", transaction);
		// When the property was never saved or has been deleted, the source stays empty: no row is
		// added and the total row count is left unset.
		if(xmlWithValues == null) {
			return;
		}
		
		Document doc = XmlUtil.getDocument(xmlWithValues);
		TabularData data = source.getData();
		ISourceData row = data.addRow();
		
		// The text of the codigo element becomes the column value; if the element is absent, the
		// empty-string default is stored.
		row.put("sistemaorigem", XmlUtil.readNodeString("sistemaorigem/codigo", doc, ""));

		data.setTotalRows(1);		
		
	}

}
