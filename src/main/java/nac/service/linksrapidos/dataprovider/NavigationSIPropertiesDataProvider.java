package nac.service.linksrapidos.dataprovider;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.util.ITransaction;

/**
 * Recupera as propriedades de serviceInstance para o portlet de links rápidos.
 *  
 */
public class NavigationSIPropertiesDataProvider implements IDataProvider
{

	/**
	 * Nome da propriedade da servide instance que guarda a referencia de qual navigation será usada para montar o menu. 
	 */
	public static final String SERVICE_INSTANCE_PROPERTY_NAVIGATION_SERVICE_INSTANCE_ID = "linksrapidos_navigationServiceInstanceId";

	/**
	 * Nome da propriedade da serviceInstance que guarda o número máximo de links rápidos que podem ser exibidos. 
	 */
	public static final String SERVICE_INSTANCE_PROPERTY_MAX_ITENS = "linksrapidos_maxItens";
	
	/* (non-Javadoc)
	 * @see lumis.doui.source.IDataProvider#loadData(lumis.portal.authentication.SessionConfig, lumis.doui.source.Source, lumis.util.ITransaction)
	 */
	public void loadData(SessionConfig sessionConfig, Source source, ITransaction transaction) throws PortalException
	{
		// Both properties may be null when they were never configured; they are put into the
		// source as null.
		try
		{
			//Recupera a variavel do ServiceInstance que contem o identificador do menu no qual o formatado será usado.
			String callerInstanceId = source.getDouiContext().getRequest().getServiceInstanceConfig().getId();
			// The property names here must match the literals used by the other classes that read
			// and write them.
			String navigationServiceInstanceId = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, callerInstanceId, SERVICE_INSTANCE_PROPERTY_NAVIGATION_SERVICE_INSTANCE_ID, transaction);
			String maxItens = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, callerInstanceId, SERVICE_INSTANCE_PROPERTY_MAX_ITENS, transaction);
			
			//Seta o valor retornado no source de serviceInstance.
			ISourceData sourceData = source.getData();
			// These keys must match the parameter names read by
			// NavigationSIPropertiesProcessAction so the form round-trips.
			sourceData.put("navigationServiceInstanceId", navigationServiceInstanceId);
			sourceData.put("maxItens", maxItens);
		}
		catch(PortalException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new UnexpectedException(e);
		}
	}
}
