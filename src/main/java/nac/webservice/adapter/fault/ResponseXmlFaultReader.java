/*
 * Reports a single generic "invalid response xml" fault when the proxy response has no parsed
 * document, and no faults otherwise; both returned lists are immutable, so callers must not add to
 * them.
 */
package nac.webservice.adapter.fault;

import java.util.Collections;
import java.util.List;

import evtavia.webservice.adapter.fault.IWebServiceFaultReader;
import evtavia.webservice.adapter.fault.WebServiceFault;
import evtavia.webservice.adapter.proxy.ProxyResponse;

public class ResponseXmlFaultReader implements IWebServiceFaultReader {

	public List<WebServiceFault> readFaults(ProxyResponse proxyResponse) {
		if (proxyResponse.getDocument() == null) {
			return Collections.singletonList(new WebServiceFault("invalid response xml", null, "invalid response xml", null));
		}
		return Collections.emptyList();
	}

}
