/*
 * Subclass of WebServiceFault whose three constructors only pass their arguments to the parent;
 * NacFaultReader builds it when a Critica message exists, and CriticaMessageFaultHandler picks it
 * out by its type.
 */
package nac.webservice.adapter.fault;

import org.w3c.dom.Node;

import evtavia.webservice.adapter.fault.WebServiceFault;

public class CriticaMessageWebServiceFault extends WebServiceFault {

	public CriticaMessageWebServiceFault(Exception exception) {
		super(exception);
	}
	
	public CriticaMessageWebServiceFault(String codeValue, String codeNamespaceURI, String reason, Node detailNode) {
		super(codeValue, codeNamespaceURI, reason, detailNode);
	}
	
	public CriticaMessageWebServiceFault(String codeValue, String codeNamespaceURI, String subCodeValue,
            String subCodeNamespaceURI, String reason, Node detailNode) {
		super(codeValue, codeNamespaceURI, subCodeValue, subCodeNamespaceURI, reason, detailNode);
	}

}
