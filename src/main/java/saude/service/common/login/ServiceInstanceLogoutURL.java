/*
 * Reads the logout URL stored for the current service instance through ServiceInstanceManager and
 * puts it into the source as a single row with a "url" column.
 */
package saude.service.common.login;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public class ServiceInstanceLogoutURL implements IDataProvider<TabularSource>
{
	@Override
	public void loadData(SessionConfig sessionConfig, TabularSource source, ITransaction transaction)
	throws PortalException
	{
		String serviceInstanceId = source.getDouiContext().getRequest().getServiceInstanceConfig().getId();
		ServiceInstanceManager serviceInstanceManager = new ServiceInstanceManager();
		String url = serviceInstanceManager.getServiceInstanceLogoutURL(serviceInstanceId);

		TabularData tabularData = source.getData();

		if (url != null)
		{
			// The manager returns main.jsp when no URL is stored, so a load normally adds exactly
			// one row.
			ISourceData newRow = tabularData.addRow();
			newRow.put("url", url);
		}
	}
}
