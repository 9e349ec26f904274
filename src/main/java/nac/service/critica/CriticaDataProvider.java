package nac.service.critica;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public class CriticaDataProvider implements IDataProvider<TabularSource<?>> {

    public CriticaDataProvider() {
        super();
    }

    @Override
    public void loadData(final SessionConfig sessionConfig, final TabularSource<?> tabularSource, final ITransaction transaction)
            throws PortalException {
        throw new Error("Unresolved compilation problem: \n");
    }
}
