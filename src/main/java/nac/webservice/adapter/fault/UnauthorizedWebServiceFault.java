/*
 * Subclass of WebServiceFault whose constructors only forward to the parent;
 * UnauthorizedFaultReader creates it for 401 and 403 responses and UnauthorizedFaultHandler
 * detects it by type to trigger a logout.
 */
package nac.webservice.adapter.fault;

import org.w3c.dom.Node;

import evtavia.webservice.adapter.fault.WebServiceFault;

public class UnauthorizedWebServiceFault extends WebServiceFault {

	public UnauthorizedWebServiceFault(Exception exception) {
		super(exception);
	}
	
	public UnauthorizedWebServiceFault(String codeValue, String codeNamespaceURI, String reason, Node detailNode) {
		super(codeValue, codeNamespaceURI, reason, detailNode);
	}
	
	public UnauthorizedWebServiceFault(String codeValue, String codeNamespaceURI, String subCodeValue,
            String subCodeNamespaceURI, String reason, Node detailNode) {
		super(codeValue, codeNamespaceURI, subCodeValue, subCodeNamespaceURI, reason, detailNode);
	}

}
