/*
 * Filters a loaded tabular source so that only rows whose COD_ID has at least one published duvida
 * in the current service instance remain. The interfaceId attribute of the parameters node decides
 * whether rows are treated as assuntos (listAssunto) or categorias (listCategoria), matched
 * case-insensitively. Any other value leaves the source untouched. Both paths first collect the
 * rows to drop and remove them afterwards, so the row list is not changed while it is being
 * iterated.
 */
package nac.service.duvidafrequente;

import java.util.ArrayList;
import java.util.List;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.field.ISourceField;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class DuvidaFrequentePostLoadProcessor implements IPostLoadProcessor {

	public static final String ASSUNTO_INTERFACE_ID = "listAssunto";
	public static final String CATEGORIA_INTERFACE_ID = "listCategoria";
	
	public void processSource(SessionConfig sessionConfig, Source source, Node parametersNode, ITransaction transaction) throws PortalException {
		
		// A null interfaceId matches neither constant, since equalsIgnoreCase(null) is false, so
		// no rows are filtered.
		String interfaceId = XmlUtil.readAttributeString("interfaceId", parametersNode);
		
		if(ASSUNTO_INTERFACE_ID.equalsIgnoreCase(interfaceId)) {
			processAssuntoSource(sessionConfig, source, transaction);
		} else if(CATEGORIA_INTERFACE_ID.equalsIgnoreCase(interfaceId)) {
			processCategoriaSource(sessionConfig, source, transaction);
		}
	}

	private void processCategoriaSource(SessionConfig sessionConfig, Source<ISourceField> source, ITransaction transaction) throws PortalException {
		TabularData data = (TabularData) source.getData();
		List<ISourceData> rows = data.getRows();
	    List<ISourceData> rowsToRemove = new ArrayList<ISourceData>();
	    
	    DuvidaFrequenteManager manager = new DuvidaFrequenteManager();
		
		for (ISourceData row : rows) {
			String codId = (String) row.get("COD_ID");
			
			// The service instance id comes from the current request, so publication is judged for
			// the instance rendering this list. This runs one manager check, and so one set of
			// queries, per row.
			if(!manager.categoriaPossuiDuvidasPublicadas(codId, source.getDouiContext().getRequest().getServiceInstanceConfig().getId(), sessionConfig, transaction)) {
				rowsToRemove.add(row);
			}
		}
		
		// Removing rows inside the first loop would change the list under its iterator. Removal
		// here goes by object, using equals on the row.
		for(ISourceData row: rowsToRemove)
			data.getRows().remove(row);
	}

	private void processAssuntoSource(SessionConfig sessionConfig, Source<ISourceField> source, ITransaction transaction) throws PortalException {
		TabularData data = (TabularData) source.getData();
		List<ISourceData> rows = data.getRows();
	    List<ISourceData> rowsToRemove = new ArrayList<ISourceData>();
	    
	    DuvidaFrequenteManager manager = new DuvidaFrequenteManager();
		
		for (ISourceData row : rows) {
			String codId = (String) row.get("COD_ID");
			
			if(!manager.assuntoPossuiDuvidasPublicadas(codId, source.getDouiContext().getRequest().getServiceInstanceConfig().getId(), sessionConfig, transaction)) {
				rowsToRemove.add(row);
			}
		}
		
		for(ISourceData row: rowsToRemove)
			data.getRows().remove(row);
	}
}
