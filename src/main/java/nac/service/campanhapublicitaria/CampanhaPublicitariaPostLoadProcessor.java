/*
 * Runs after a file list loads. It drops rows whose campaign is not published in the current
 * service instance and copies the campaign id, title and introduction into CAMP.* columns. Within
 * each run of consecutive rows with the same COD_CAMPANHA_PUBL, only the first row is enriched.
 */
package nac.service.campanhapublicitaria;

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

public class CampanhaPublicitariaPostLoadProcessor implements IPostLoadProcessor
{

	@Override
	public void processSource(SessionConfig sessionConfig, Source source, Node parametersNode, ITransaction transaction) throws PortalException
	{
		TabularData data = (TabularData) source.getData();
		
		CampanhaPublicitariaManager campanhaPublicitariaManager = new CampanhaPublicitariaManager();
		String lastCampanha = "";
		
		List<ISourceData> rows = data.getRows();
		List<ISourceData> rowsToRemove = new ArrayList<>();
		
		for (ISourceData row : data.getRows()) 
		{
			
			if (campanhaPublicitariaManager.isCampanhaPublicada((String)row.get("COD_CAMPANHA_PUBL"), source.getDouiContext().getRequest().getServiceInstanceConfig().getId(), transaction))
			{
				// Compares with the campaign of the last enriched row. For campaigns X, X, Y, only
				// the first X row and the Y row get a lookup and CAMP.* values.
				if (!lastCampanha.equals(row.get("COD_CAMPANHA_PUBL")))
				{
					CampanhaPublicitariaConfig campanhaPublicitariaConfig = campanhaPublicitariaManager.getCampanhaByArquivoId((String)row.get("COD_ID"), transaction);
					
					if (campanhaPublicitariaConfig != null)
					{
						row.put("CAMP.DSC_INTRODUCAO", campanhaPublicitariaConfig.getDescricao());
						row.put("CAMP.NME_TITULO", campanhaPublicitariaConfig.getTitulo());
						row.put("CAMP.COD_ID", campanhaPublicitariaConfig.getId());
					}
					
					lastCampanha = (String)row.get("COD_CAMPANHA_PUBL");
				}
			} else
				rowsToRemove.add(row);
			
		}
		
		// Unpublished rows are collected in the loop and removed only after it ends.
		for (ISourceData row : rowsToRemove)
		{
			rows.remove(row);
		}
		
	}
	

	
}
