/*
 * Reads faults from a SOAP response whose body wraps an XML document held as text. It finds
 * s:Body, takes the text of the first element two levels below it, parses that text as XML and
 * turns each /ServiceReturn/Exceptions/Exception element into a fault. When a Critica message is
 * present, every fault, nested ones included, becomes a CriticaMessageWebServiceFault whose reason
 * is that message instead of the exception's own Message. A missing step along this path gives an
 * empty list; only unparsable inner text gives a single generic fault.
 */
package nac.webservice.adapter.fault;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import evtavia.util.MapNamespaceContext;
import evtavia.util.XmlUtil;
import evtavia.webservice.adapter.fault.IWebServiceFaultReader;
import evtavia.webservice.adapter.fault.WebServiceFault;
import evtavia.webservice.adapter.proxy.ProxyResponse;

public class NacFaultReader implements IWebServiceFaultReader {
	
	/**
	 * Binds prefix s to the SOAP 1.1 envelope namespace so the s:Body lookup below resolves.
	 */
	MapNamespaceContext mapNamespaceContext = new MapNamespaceContext("s", "http://schemas.xmlsoap.org/soap/envelope/");

	public List<WebServiceFault> readFaults(ProxyResponse proxyResponse) {
		List<WebServiceFault> faults = new ArrayList<WebServiceFault>();
		
		Document responseDocument = proxyResponse.getDocument();
		
		if (responseDocument != null) {
			
			Node bodyNode = 
				XmlUtil.selectSingleNode(
					"s:Body", 
					responseDocument.getDocumentElement(),
					mapNamespaceContext);
			
			if (bodyNode != null) {
				
				// The first element two levels below Body holds the inner XML document as its
				// text.
				Node innerXmlDocumentNode = 
					XmlUtil.selectSingleNode(
						"*/*", 
						bodyNode, 
						null);
				
				if (innerXmlDocumentNode != null) {
					
					String innerXmlString = 
						XmlUtil.readNodeString(
							".",
							innerXmlDocumentNode);
					
					if (innerXmlString != null) {
						
						Document innerDocument = null;
						
						try {
							innerDocument = XmlUtil.getDocument(innerXmlString);
						} catch (IllegalArgumentException e) {
							// Parsing failure ends the scan with just this generic fault; the list
							// is still empty at this point.
							faults.add(new WebServiceFault("invalid response xml", null, "invalid response xml", null));
							return faults;
						}
						
						String criticaMessage = XmlUtil.readNodeString(
								"/ServiceReturn/Criticas/Critica/Message",
								innerDocument,
								null);
						
						Node[] faultNodes = XmlUtil.selectNodes(
								"/ServiceReturn/Exceptions/Exception",
								innerDocument,
								null);
						
						for (Node faultNode : faultNodes) {
							faults.add(readFault(faultNode, criticaMessage));
						}
						
					}
					
				}
			}
			
		}
		
		return faults;
	}
	
	
	private WebServiceFault readFault(Node faultNode, String criticaMessage) {
		
		String key = XmlUtil.readAttributeString("key", faultNode);
		String message = XmlUtil.readNodeString("Message", faultNode);
		Node stackTraceNode = XmlUtil.selectSingleNode("StackTrace", faultNode);
		
		// Only the first Critica message is read, and it is passed down the recursion so nested
		// faults share it.
		WebServiceFault fault = criticaMessage == null ?
				new WebServiceFault(key, null, null, null, message, stackTraceNode) :
					new CriticaMessageWebServiceFault(key, null, null, null, criticaMessage, stackTraceNode);
		
		Node innerFaultNode = 
			XmlUtil.selectSingleNode(
				"Exception", 
				faultNode, 
				null);
		
		// Nested Exception elements become a chain of inner faults through recursion.
		if (innerFaultNode != null) {
			fault.setInnerFault(readFault(innerFaultNode, criticaMessage));
		}
		
		return fault;
		
	}

}
