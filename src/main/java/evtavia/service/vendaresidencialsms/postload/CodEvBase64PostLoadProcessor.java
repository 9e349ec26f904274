/*
 * Runs after a tabular source has loaded and adds a codEvBase64 column to every row. The column
 * holds the Base64 text of that row's COD_EV value.
 */
package evtavia.service.vendaresidencialsms.postload;

import java.util.Base64;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import org.w3c.dom.Node;

public class CodEvBase64PostLoadProcessor implements IPostLoadProcessor {

	@Override
	public void processSource(SessionConfig sessionConfig, Source source, Node parametersNode,
			ITransaction transaction) throws PortalException {
		
		TabularData tabularData = (TabularData) source.getData();
		for (ISourceData row : tabularData.getRows()) {
			String codEv = (String)row.get("COD_EV");
			// The form action reverses this step: it Base64-decodes its codEv parameter back to
			// text before the row is saved.
			String codEvBase64 = Base64.getEncoder().encodeToString(codEv.getBytes());
			row.put("codEvBase64", codEvBase64);
		}
		
	}

}
