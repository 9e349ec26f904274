/*
 * Fills a tabular source with one row per entry from Assistencia24hDaoJdbc.getListaCategoriaPlano,
 * mapping each String array onto the CATEGORIA_PLANO and COD_ID fields.
 */
package sai.service.assistencia24h;

import java.util.Collection;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public class Assistencia24hDataProvider implements IDataProvider<TabularSource<?>>
{
	
	@Override
	public void loadData(SessionConfig sessionConfig, TabularSource<?> source, ITransaction transaction) throws PortalException
	{
		try
		{
			Assistencia24hDaoJdbc assistencia24hDao = new Assistencia24hDaoJdbc();
			TabularData tabularData = source.getData();
			Collection<String[]> resultado = assistencia24hDao.getListaCategoriaPlano( transaction );
			
			// Each array is read by position: index 0 goes to CATEGORIA_PLANO and index 1 to
			// COD_ID, so every array needs at least two entries in that order. An empty result
			// leaves the source with no rows.
			for ( String[] row : resultado )
			{
				ISourceData sourceData = tabularData.addRow();
				sourceData.put( "CATEGORIA_PLANO", row[0] );
				sourceData.put( "COD_ID", row[1] );
			}
		}
		catch ( PortalException e )
		{
			throw e;
		}
		catch ( Exception e )
		{
			throw new UnexpectedException( e );
		}
	}

}
