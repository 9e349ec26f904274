/*
 * Rewrites the "valUs" column of every loaded row, replacing each dot with a comma, so "12.50"
 * becomes "12,50". Every row must hold a non-null valUs, or the replace call throws
 * NullPointerException.
 */
package saude.service.prestador.faturamento;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import org.w3c.dom.Node;

public class ValorUSPostLoadProcessor implements IPostLoadProcessor {

	@Override
	public void processSource(SessionConfig session, Source source, Node node, ITransaction trans)
			throws PortalException {
		TabularData tabularData = (TabularData) source.getData();

		for (ISourceData row : tabularData.getRows()) {
			row.put("valUs", ((String) row.get("valUs", String.class)).replace(".",","));
		}

	}

}
