/*
 * Finds the functionality code for the page that hosts this service and exposes it as a single-row
 * tabular source. It starts at the page's channel and climbs parent channels one by one until a
 * functionality is mapped or the root is passed. For example, if channel C has no mapping but its
 * parent P does, the C lookup returns null, the loop moves to P and stops there. When no ancestor
 * has a mapping, the source is left with no rows.
 */
package nac.service.segundaviacarneric;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.util.ITransaction;

import nac.autorizacao.Funcionalidade;
import nac.autorizacao.FuncionalidadeFachada;

public class SegundaViaCarneRicCodFuncionalidadeDataProvider implements IDataProvider<TabularSource<ITabularSourceField>>{

	@Override
	public void loadData(SessionConfig sessionConfig, TabularSource<ITabularSourceField> source, ITransaction transaction) throws PortalException {
		TabularData data = source.getData();
		String channelId = source.getSourceContext().getDouiContext().getRenderRequest().getServiceInterfaceInstanceConfig().getPageId();
		// The page id read above is replaced by the id of the channel that owns the page, so the
		// search starts from that channel.
		channelId = ManagerFactory.getPageManager().get(sessionConfig, channelId, transaction).getChannelId();
		FuncionalidadeFachada funcionalidadeFachada = new FuncionalidadeFachada();
		Funcionalidade funcionalidade = funcionalidadeFachada.getByChannelId(channelId, transaction);
		// The loop ends when a mapping is found or when getParentId returns null past the root
		// channel; no lookup is made for a null id.
		while (channelId != null && funcionalidade == null) {
			channelId = ManagerFactory.getChannelManager().get(sessionConfig, channelId, transaction).getParentId();
			if (channelId != null) {				
				funcionalidade = funcionalidadeFachada.getByChannelId(channelId, transaction);
			}
		}
		// An empty source signals "no functionality found"; callers cannot get a row with a null
		// code.
		if (funcionalidade == null) return;
		data.addRow().put("codFuncionalidade", funcionalidade.getCodFuncNac());
	}

}
