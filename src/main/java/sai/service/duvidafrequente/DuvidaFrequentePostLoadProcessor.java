/*
 * Trims an Assunto or Categoria list source down to the rows that have at least one published
 * Dúvida in the current service instance. The interfaceId attribute of the parameters node selects
 * which check applies; the match ignores case, and any other value leaves the source unchanged.
 * Both paths read COD_ID from each row and ask DuvidaFrequenteManager about it. The rows that fail
 * are collected and then removed in a second pass.
 */
package sai.service.duvidafrequente;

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

/**
 * The two constants below are the interfaceId values that select the Assunto filter and the
 * Categoria filter.
 */
public class DuvidaFrequentePostLoadProcessor implements IPostLoadProcessor {
	
	//interfaces id's
	public static final String ASSUNTO_INTERFACE_ID = "listAssunto",
							   CATEGORIA_INTERFACE_ID = "listCategoria";
	
	@Override
	public void processSource(SessionConfig sessionConfig, Source source, Node parametersNode, ITransaction transaction) throws PortalException {
		
		String interfaceId = XmlUtil.readAttributeString("interfaceId", parametersNode);
		
		// Because equalsIgnoreCase is called on the constant, a null interfaceId matches neither
		// branch instead of throwing.
		if(ASSUNTO_INTERFACE_ID.equalsIgnoreCase(interfaceId)){
			processAssuntoSource(sessionConfig, source, transaction);
		} else if (CATEGORIA_INTERFACE_ID.equalsIgnoreCase(interfaceId)) {
			processCategoriaSource(sessionConfig, source, transaction);
		}
		
	}

	private void processCategoriaSource(SessionConfig sessionConfig, Source<ISourceField> source, ITransaction transaction) throws PortalException {
		TabularData data = (TabularData) source.getData();
		List<ISourceData> rows = data.getRows();
		List<ISourceData> rowsToRemove = new ArrayList<ISourceData>();
		
		DuvidaFrequenteManager manager = new DuvidaFrequenteManager();
		
		// Each row costs one manager call, which queries the Dúvida ids and then looks up
		// publication for each id until one is found published.
		for (ISourceData row : rows) {
			String codId = row.get("COD_ID");
			
			//verifica se a categoria contém dúvidas publicadas(não expiradas e publicadas)
			boolean possuiDuvidasPublicadas = manager.categoriaPossuiDuvidasPublicadas(codId, source.getDouiContext().getRequest().getServiceInstanceConfig().getId(), sessionConfig, transaction);
			
			if (!possuiDuvidasPublicadas) {
				rowsToRemove.add(row);
			}
		}
		
		// Removal waits until the loop over the rows has finished, so the list is not modified
		// while it is being iterated.
		for (ISourceData row : rowsToRemove) {
			data.getRows().remove(row);
		}
	}

	private void processAssuntoSource(SessionConfig sessionConfig, Source<ISourceField> source, ITransaction transaction)
			throws PortalException {
		TabularData data = (TabularData) source.getData();
		List<ISourceData> rows = data.getRows();
		List<ISourceData> rowsToRemove = new ArrayList<ISourceData>();
		
		DuvidaFrequenteManager manager = new DuvidaFrequenteManager();
		
		// Follows the same per-row pattern as the Categoria path, but asks about the Dúvidas under
		// the row's Assunto.
		for (ISourceData row : rows) {
			String codId = row.get("COD_ID");
			
			//verifica se o assunto contém dúvidas publicadas(não expiradas e publicadas)
			boolean possuiDuvidasPublicadas = manager.assuntoPossuiDuvidasPublicadas(codId, source.getDouiContext().getRequest().getServiceInstanceConfig().getId(), sessionConfig, transaction);
			
			if (!possuiDuvidasPublicadas) {
				rowsToRemove.add(row);
			}
		}
		
		// Rows are removed only after the check loop completes, for the same reason as in the
		// Categoria path.
		for (ISourceData row : rowsToRemove) {
			data.getRows().remove(row);
		}
	}

}
