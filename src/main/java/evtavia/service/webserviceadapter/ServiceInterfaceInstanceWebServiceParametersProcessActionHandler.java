/*
 * Reads the rows of a posted data grid and saves them as the web-service parameters of the calling
 * service interface instance, then adds the default response. Grid fields are named by a 1-based
 * row number, e.g. "1.name" and "1.value".
 */
package evtavia.service.webserviceadapter;

import java.util.HashMap;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;

import evtavia.webservice.adapter.WebServiceAdapterManager;

/**
 * ProcessActionHandler that updates all parameters of a service interface instance.
 * 
 */
public class ServiceInterfaceInstanceWebServiceParametersProcessActionHandler extends
ProcessActionHandler<TabularSource> {

	@Override
	public void processAction() throws PortalException {
		String serviceInterfaceInstanceId = douiContext.getRequest().getCallerServiceInterfaceInstanceId();
		Integer numberOfRows = getParameter("dataGrid.numberOfRows", Integer.class);
		// Without a row count nothing is saved and no default response is added.
		if (numberOfRows == null) {
			return;
		}
		HashMap<String, String> parameters = new HashMap<String, String>();
		for (int rowNumber = 1; rowNumber <= numberOfRows; rowNumber++) {
			String parameterName = getParameter(Integer.toString(rowNumber)
					+ ".name", String.class);
			// Rows with no name are skipped, and a later row with the same name overwrites an
			// earlier one.
			if (parameterName == null) {
				continue;
			}
			String parameterValue = getParameter(Integer.toString(rowNumber)
					+ ".value", String.class);
			parameters.put(parameterName, parameterValue);
		}
		new WebServiceAdapterManager().setServiceInterfaceInstanceWebServiceParameters(parameters, serviceInterfaceInstanceId);
		addDefaultResponse();
	}

}
