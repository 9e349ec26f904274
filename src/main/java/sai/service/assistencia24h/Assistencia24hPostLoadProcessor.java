/*
 * Filters an already loaded list of categories or plans, removing rows when none of their
 * assistances is published in the current service instance. The parameters node's interfaceId
 * attribute, compared case-insensitively with "categoria" or "plano", picks the branch, and any
 * other value leaves the source unchanged. Both branches read COD_ID from each row, ask
 * Assistencia24hManager, then remove the rejected rows.
 */
package sai.service.assistencia24h;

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

public class Assistencia24hPostLoadProcessor implements IPostLoadProcessor
{
	public static final String CATEGORIA_INTERFACE_ID = "categoria";
	public static final String PLANO_INTERFACE_ID     = "plano";
	
	@Override
	public void processSource( SessionConfig sessionConfig, Source source, Node parametersNode, ITransaction transaction ) throws PortalException
	{
		String interfaceId = XmlUtil.readAttributeString( "interfaceId", parametersNode );
		
		if ( CATEGORIA_INTERFACE_ID.equalsIgnoreCase(interfaceId) )
		{
			processCategoriaSource( sessionConfig, source, parametersNode, transaction );
		}
		else if ( PLANO_INTERFACE_ID.equalsIgnoreCase(interfaceId) )
		{
			processPlanoSource( sessionConfig, source, parametersNode, transaction );
		}
	}
	
	private void processCategoriaSource( SessionConfig sessionConfig, Source<ISourceField> source, Node parametersNode, ITransaction transaction ) throws PortalException
	{
		TabularData data = (TabularData) source.getData();
		Assistencia24hManager manager = new Assistencia24hManager();
		List<ISourceData> rows = data.getRows();
		List<ISourceData> rowsToRemove = new ArrayList<ISourceData>();
        // Rows to drop are collected first and removed in a second loop, because removing from the
        // list inside this for-each would break the iteration.
        for ( ISourceData row : data.getRows() )
        {
        	String codId = (String) row.get("COD_ID");
        	// The service instance id comes from the current request, so the same category can be
        	// kept on one instance and removed on another.
        	if ( ! manager.categoriaPossuiAssistenciasCadastradas(codId, source.getDouiContext().getRequest().getServiceInstanceConfig().getId(), sessionConfig, transaction) )
        	{
        		rowsToRemove.add( row );
        	}
        }
        
        for(ISourceData row : rowsToRemove )
        {
        	rows.remove( row );
		}
	}
	
	private void processPlanoSource( SessionConfig sessionConfig, Source<ISourceField> source, Node parametersNode, ITransaction transaction ) throws PortalException
	{
		TabularData data = (TabularData) source.getData();
		Assistencia24hManager manager = new Assistencia24hManager();
		List<ISourceData> rows = data.getRows();
		List<ISourceData> rowsToRemove = new ArrayList<ISourceData>();
        for ( ISourceData row : data.getRows() )
        {
        	// Same rule as for categories, applied to plans through
        	// planoPossuiAssistenciasCadastradas.
        	if ( ! manager.planoPossuiAssistenciasCadastradas( (String) row.get("COD_ID"), source.getDouiContext().getRequest().getServiceInstanceConfig().getId(), sessionConfig, transaction) )
        	{
        		rowsToRemove.add( row );
        	}
        }
        
        for( ISourceData row : rowsToRemove )
        {
        	rows.remove( row );
		}
	}
}
