/* Stand-in base for the generated Axis2 clients that are not in the tree (sas.ws.commons.service.*):
 * a client of the given endpoint whose operations answer in-process from the back-end stand-in's
 * data file of that endpoint's service (stubs/backend/soap/NAME.xml, NAME the endpoint's last path
 * segment, in the form BackendServlet describes), matched on the request bean's values; when no
 * answer matches, the operation's fault comes back as the AxisFault the real client throws. */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;
import org.apache.axis2.databinding.ADBBean;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class AxisStandIn extends Stub {
	private final String service;

	protected AxisStandIn(String endpoint) throws AxisFault {
		_serviceClient = new ServiceClient();
		_serviceClient.getOptions().setTo(new EndpointReference(endpoint));
		service = endpoint.substring(endpoint.lastIndexOf('/') + 1);
	}

	/** The text of the matching answer's element of that name (an xsd:string return). */
	protected String answer(String operation, Bean request, String returnElement) throws AxisFault {
		try {
			NodeList operations = BackendServlet.kept("soap/" + service + ".xml").getElementsByTagName("operation");
			for (int i = 0; i < operations.getLength(); i++) {
				Element candidate = (Element) operations.item(i);
				if (!candidate.getAttribute("name").equals(operation))
					continue;
				Element match = BackendServlet.give(candidate, new java.util.HashMap<String, String>(request.values));
				if (match != null)
					return match.getElementsByTagName(returnElement).item(0).getTextContent();
				Element fault = (Element) candidate.getElementsByTagName("fault").item(0);
				throw new AxisFault(fault == null ? "Unknown operation " + operation : fault.getAttribute("string"));
			}
		} catch (AxisFault e) {
			throw e;
		} catch (Exception e) {
			throw AxisFault.makeFault(e);
		}
		throw new AxisFault("Unknown operation " + operation);
	}

	/** A request bean: its setters keep the values under the element names the service reads. */
	public abstract static class Bean implements ADBBean {
		private static final long serialVersionUID = 1L;
		final Map<String, String> values = new LinkedHashMap<String, String>();

		protected void put(String name, Object value) {
			values.put(name, value == null ? null : String.valueOf(value));
		}

		public OMElement getOMElement(QName name, OMFactory factory) {
			OMElement element = factory.createOMElement(name);
			for (Map.Entry<String, String> value : values.entrySet())
				factory.createOMElement(value.getKey(), null, element).setText(value.getValue());
			return element;
		}

		public XMLStreamReader getPullParser(QName name) {
			return getOMElement(name, OMAbstractFactory.getOMFactory()).getXMLStreamReader();
		}

		public void serialize(QName name, XMLStreamWriter writer) throws XMLStreamException {
			getOMElement(name, OMAbstractFactory.getOMFactory()).serialize(writer);
		}

		public void serialize(QName name, XMLStreamWriter writer, boolean serializeType) throws XMLStreamException {
			serialize(name, writer);
		}
	}
}
