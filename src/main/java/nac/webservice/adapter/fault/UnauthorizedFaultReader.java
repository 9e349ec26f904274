/*
 * Turns HTTP status 401 or 403 into one UnauthorizedWebServiceFault with code ws.unauthorized and
 * reason Unauthorized, which UnauthorizedFaultHandler reacts to; any other status gives an empty
 * immutable list.
 */
package nac.webservice.adapter.fault;

import java.util.Collections;
import java.util.List;

import evtavia.webservice.adapter.fault.IWebServiceFaultReader;
import evtavia.webservice.adapter.fault.WebServiceFault;
import evtavia.webservice.adapter.proxy.ProxyResponse;

public class UnauthorizedFaultReader implements IWebServiceFaultReader {

	public static final String UNAUTHORIZED_WEBSERVICE_FAULT_CODE = "ws.unauthorized";

	public List<WebServiceFault> readFaults(ProxyResponse proxyResponse) {
		if (proxyResponse.getCode() == 401 || proxyResponse.getCode() == 403) {
			return Collections.singletonList(new UnauthorizedWebServiceFault(UNAUTHORIZED_WEBSERVICE_FAULT_CODE, null, "Unauthorized", null));
		}
		return Collections.emptyList();
	}

}
