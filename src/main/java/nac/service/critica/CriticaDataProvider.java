package nac.service.critica;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

/**
 * The critica screen's origin system, as CarteiraProdutoDataProvider reads it: the "sistemaorigem"
 * custom property of the service instance as one row (none when it is not stored), read by
 * CriticaSistemaOrigemDataProvider.
 */
public class CriticaDataProvider implements IDataProvider<TabularSource<?>> {

    public CriticaDataProvider() {
        super();
    }

    @Override
    public void loadData(final SessionConfig sessionConfig, final TabularSource<?> tabularSource, final ITransaction transaction)
            throws PortalException {
        new CriticaSistemaOrigemDataProvider().loadData(sessionConfig, tabularSource, transaction);
    }
}
