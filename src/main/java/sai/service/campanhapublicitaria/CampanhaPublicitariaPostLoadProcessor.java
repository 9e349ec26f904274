/*
 * Post-load step for the campaign file list. It drops rows whose campaign is not published in the
 * current service instance. Kept rows get the campaign's title, introduction and id copied into
 * CAMP.* columns.
 */
package sai.service.campanhapublicitaria;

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

public class CampanhaPublicitariaPostLoadProcessor implements IPostLoadProcessor {

	@Override
	public void processSource(SessionConfig sessionConfig, Source source, Node parametersNode, ITransaction transaction)throws PortalException {
		
		TabularData data = (TabularData) source.getData();
		CampanhaPublicitariaManager campanhaPublicitariaManager = new CampanhaPublicitariaManager();
		
		String lastCampanha = "";
		
		List<ISourceData> rows = data.getRows();
		List<ISourceData> rowsToRemove = new ArrayList<ISourceData>();
		
		// Removals are collected and applied after the loop so the list is not changed while being
		// iterated.
		for (ISourceData row : data.getRows()) {
			
			if(campanhaPublicitariaManager.isCampanhaPublicada((String)row.get("COD_CAMPANHA_PUBL"), source.getDouiContext().getRequest().getServiceInstanceConfig().getId(), transaction)){
				
				// Campaign columns are filled only when the campaign differs from the previous
				// kept row. For campaigns A, A, B, A they are set on the first, third and fourth
				// rows.
				if(!lastCampanha.equals(row.get("COD_CAMPANHA_PUBL"))){
					
					CampanhaPublicitariaConfig campanhaPublicitariaConfig = campanhaPublicitariaManager.getCampanhaByArquivoId((String)row.get("COD_ID"), transaction);
					
					if(campanhaPublicitariaConfig != null){
						row.put("CAMP.DSC_INTRODUCAO", campanhaPublicitariaConfig.getDescricao());
						row.put("CAMP.NME_TITULO", campanhaPublicitariaConfig.getTitulo());
						row.put("CAMP.COD_ID", campanhaPublicitariaConfig.getId());
					}
					
					lastCampanha = (String) row.get("COD_CAMPANHA_PUBL");
				}
			} else {
				rowsToRemove.add(row);
			}
		}
		
		for(ISourceData row : rowsToRemove){
			rows.remove(row);
		}
	}
}
