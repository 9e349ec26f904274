/*
 * Loads the product name saved for the current service instance into the tabular source as one
 * row. It reads the "produto" custom property that CriticaProdutoProcessActionHandler writes.
 */
package nac.service.critica;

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

public class CriticaProdutoDataProvider implements IDataProvider<TabularSource<?>> {

    public CriticaProdutoDataProvider() {
        super();
    }

    @Override
    public void loadData(final SessionConfig sessionConfig, final TabularSource<?> tabularSource, final ITransaction transaction)
            throws PortalException {
        final String serviceInstanceId = tabularSource.getDouiContext().getRequest().getServiceInstanceConfig().getId();
        final String xmlWithValues = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId, "produto",
                transaction);
        // When no property is stored, the source gets no rows.
        if (xmlWithValues == null)
            return;
        final Document doc = XmlUtil.getDocument(xmlWithValues);
        final TabularData tabularData = tabularSource.getData();
        final ISourceData row = tabularData.addRow();
        // Reads produto/nome, defaulting to an empty string;
        // <produto><nome>A&amp;B</nome></produto> yields the row value A&B.
        row.put("produto", XmlUtil.readNodeString("produto/nome", doc, ""));
        // Total rows is set to 1 to match the single added row.
        tabularData.setTotalRows(1);
    }
}
