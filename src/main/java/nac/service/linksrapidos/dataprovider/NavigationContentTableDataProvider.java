/*
 * Loads content-table rows from another service instance: reads the caller instance's custom
 * property naming a navigation instance, points the request's service instance id at it while the
 * inherited loader runs, then puts the caller's id back.
 */
package nac.service.linksrapidos.dataprovider;

import lumis.content.table.ContentTableDataProvider;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.util.ITransaction;

public class NavigationContentTableDataProvider extends ContentTableDataProvider
{

	/**
	 * @throws PortalException
	 */
	public NavigationContentTableDataProvider() throws PortalException
	{
		super();
	}

	/**
	 * Recupera a servide instance configurada com o menu configurado para mostrar os subitens.
	 */
	@Override
	public void loadData(SessionConfig sessionConfig, TableSource source, ITransaction transaction) throws PortalException
	{
		String callerInstanceId = source.getDouiContext().getRequest().getServiceInstanceConfig().getId();
		String navigationServiceInstanceId = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, callerInstanceId, "linksrapidos_navigationServiceInstanceId", transaction);
		// The inherited loadData reads the instance id from this request config, so swapping it
		// here makes it load the navigation instance's content.
		source.getDouiContext().getRequest().getServiceInstanceConfig().setId(navigationServiceInstanceId);
		super.loadData(sessionConfig, source, transaction);
		// Restores the caller's id so later processing of this request still sees the original
		// instance.
		source.getDouiContext().getRequest().getServiceInstanceConfig().setId(callerInstanceId);
	}
}
