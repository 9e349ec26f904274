/*
 * Rewrites each row's COD_PAGINA after the source loads, turning a stored page id into a render
 * URL for that page that carries the row's COD_ID as the itemId parameter.
 */
package sai.service.solicitacalculo;

import java.util.List;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;
import lumis.util.ITransaction;

import org.w3c.dom.Node;

public class SolicitaCalculoPostLoadProcessor implements IPostLoadProcessor {

	public void processSource(SessionConfig sessionConfig, Source source, Node parametersNode, ITransaction transaction) throws PortalException {
		TabularData data = (TabularData) source.getData();
		List<ISourceData> rows = data.getRows();

		for (ISourceData row : rows) {
			String urlPagina = (String) row.get("COD_PAGINA");
			// Rows whose page id is null or empty keep their value unchanged.
			if (urlPagina != null && !"".equals(urlPagina)) {
				IServiceInterfaceUrl url = source.getDouiContext().getResponse().createRenderURL();
				url.setPageId(urlPagina);
				url.setParameter("itemId", (String) row.get("COD_ID"));
				row.put("COD_PAGINA", url.toString());
			}
		}
	}

}
