/*
 * Fills the tabular source with one row per web-service parameter stored for the service interface
 * instance that made the request. The parameter name goes in the "name" column and its value in
 * "value".
 */
package evtavia.service.webserviceadapter;

import java.util.Map;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import evtavia.webservice.adapter.WebServiceAdapterManager;

/**
 * DataProvider that returns all parameters of a service interface instance.
 * 
 */
public class ServiceInterfaceInstanceWebServiceParametersDataProvider
implements IDataProvider<TabularSource> {

	@Override
	public void loadData(SessionConfig sessionConfig, TabularSource source, ITransaction transaction)
			throws PortalException {
		String serviceInterfaceInstanceId = source.getDouiContext().getRequest().getCallerServiceInterfaceInstanceId(); 
		Map<String,String> parameters = new WebServiceAdapterManager().getServiceInterfaceInstanceWebServiceParameters(serviceInterfaceInstanceId);
		TabularData tabularData = source.getData();
		// Rows follow the key order of the returned map, and a name mapped to null still gets a
		// row with a null value.
		for(String parameterName : parameters.keySet()) {
			ISourceData newRow = tabularData.addRow();
			newRow.put("name", parameterName);
			newRow.put("value", parameters.get(parameterName));
		}
	}

}
