package sai.service.avsvida;

import java.util.Collection;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

/**
 * Esta classe é o responsável por preencher o
 * datasource com os totais mensais de avisos de sinistro de vida
 * que devem ser exibidos para o usuário.
 *
 */
public class AvisoSinistroVidaDataProvider implements IDataProvider<TabularSource<?>>
{
	/**
	 * Carrega os dados a serem exibidos ao usuário.
	 * 
	 * @see lumis.doui.source.IDataProvider#loadData(lumis.portal.authentication.SessionConfig, lumis.doui.source.Source, lumis.util.ITransaction)
	 */
	@Override
	public void loadData(SessionConfig sessionConfig, TabularSource<?> source, ITransaction transaction) throws PortalException 
	{
	    try
	    {
	       // The DAO keeps no state, so a new one per load is enough.
	       AvisoSinistroVidaDaoJdbc avisoSinistroDao = new AvisoSinistroVidaDaoJdbc();
	       TabularData tabularData        = source.getData();
           
	       // Rows arrive newest first and are added in that order.
	       Collection<TotalMes> estatistica = avisoSinistroDao.getTotalAvisos(transaction);
           
	       for (TotalMes row : estatistica)
           {
               ISourceData sourceData = tabularData.addRow();
               // Column names must match the data source definition that renders this table.
               sourceData.put("STR_ANO", row.getAno());
               sourceData.put("STR_MES", row.getMes());
               sourceData.put("NUM_QTD", row.getTotal());
           }
	    }
	    catch (PortalException e)
        {
            // A PortalException is rethrown unchanged so it is not wrapped twice; anything else
            // becomes UnexpectedException.
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException(e);
        }
	}
}
