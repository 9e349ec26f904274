/*
 * Rewrites the datas.label column of each row of a tabular source as the value, a dash, then the
 * label. Sources of any other type are left untouched.
 */
package nac.service.comissoespagas;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import org.w3c.dom.Node;

public class ComissoesPagasPostLoadProcessor implements IPostLoadProcessor {

	@Override
	public void processSource(SessionConfig sessionConfig, Source source, Node parametersNode,
			ITransaction transaction) throws PortalException {
		if(!(source instanceof TabularSource<?>)) {
			return;
		}
			
			TabularData data = ((TabularSource<?>)source).getData();
			
			for(ISourceData row : data.getRows()) {
				// Missing columns count as empty strings, so a row with value 10 and no label
				// becomes "10 - ".
				String label = "";
				String value = "";
				if(!(row.get("datas.label") == null)) {
					label = (String) row.get("datas.label");
				}
				if(!(row.get("datas.value") == null)) {
					value = (String) row.get("datas.value");
				}
				
					// The rewrite is not idempotent: running it twice on the same row prefixes the
					// value a second time.
					row.put("datas.label", value + " - "+  label);
			}
			
	}

}
