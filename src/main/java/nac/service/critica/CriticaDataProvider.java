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

/**
 * The critica screen's origin system, as CarteiraProdutoDataProvider reads it: the "sistemaorigem"
 * custom property of the service instance as one row (none when it is not stored).
 */
public class CriticaDataProvider implements IDataProvider<TabularSource<?>> {

    public CriticaDataProvider() {
        super();
    }

    @Override
    public void loadData(final SessionConfig sessionConfig, final TabularSource<?> tabularSource, final ITransaction transaction)
            throws PortalException {
        final String serviceInstanceId = tabularSource.getDouiContext().getRequest().getServiceInstanceConfig().getId();
        final String xmlWithValues = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId, "sistemaorigem",
                transaction);
        if (xmlWithValues == null)
            return;
        final Document doc = XmlUtil.getDocument(xmlWithValues);
        final TabularData tabularData = tabularSource.getData();
        final ISourceData row = tabularData.addRow();
        row.put("sistemaorigem", XmlUtil.readNodeString("sistemaorigem/codigo", doc, ""));
        tabularData.setTotalRows(1);
    }
}
