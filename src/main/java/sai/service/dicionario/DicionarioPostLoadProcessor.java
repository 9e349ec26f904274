/*
 * Filters a loaded tabular source so that the only Tipo rows left are those with at least one
 * Dicionário published in the current service instance. Each row's COD_ID is passed to
 * DicionarioManager.tipoPossuiDicionariosCadastrados. Rows that fail the check are collected first
 * and removed afterwards.
 */
package sai.service.dicionario;

import java.util.ArrayList;
import java.util.List;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import org.w3c.dom.Node;

public class DicionarioPostLoadProcessor implements IPostLoadProcessor {

	@Override
	public void processSource(SessionConfig sessionConfig, Source source, Node parametersNode, ITransaction transaction) throws PortalException {
		TabularData data = (TabularData) source.getData();
		List<ISourceData> rows = data.getRows();
		List<ISourceData> rowsToRemove = new ArrayList<ISourceData>();
		
		DicionarioManager dicionarioManager = new DicionarioManager();
		
		for (ISourceData row : data.getRows()) {
			String tipoId = row.get("COD_ID", String.class);

			//verifica se o Tipo Contém Dicionários cadastradas e publicadas
			boolean contains = dicionarioManager.tipoPossuiDicionariosCadastrados(tipoId, source.getDouiContext().getRequest().getServiceInstanceConfig().getId(), sessionConfig, transaction);
			
			if(!contains) rowsToRemove.add(row);
		}
		
		// Removal happens in a second pass, so the row list is not changed while the loop above
		// iterates over it.
		for (ISourceData row : rowsToRemove) {
			rows.remove(row);
		}
	}

}
