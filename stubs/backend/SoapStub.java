/* Stand-in base for the generated Axis2 clients (...ServiceServiceStub) that are not in the tree.
 * An operation sends its request bean's values as a SOAP call to the stub's endpoint through
 * Axis2's own ServiceClient, so the options its caller set (Basic credentials, timeout) apply; the
 * back-end stand-in (BackendServlet, stubs/backend/soap/<Service>.xml) answers. The text of the
 * answer's first element is the operation's return; a SOAP fault comes back as an AxisFault. */
package backend;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;

public abstract class SoapStub extends Stub {
	protected SoapStub(String targetEndpoint) throws AxisFault {
		_serviceClient = new ServiceClient();
		_serviceClient.getOptions().setTo(new EndpointReference(targetEndpoint));
	}

	/** A request bean: its setters keep their values, in order. */
	public static class Request {
		final List<Object[]> values = new ArrayList<Object[]>();

		protected void set(String name, Object value) {
			values.add(new Object[] { name, value });
		}
	}

	/** A response bean: the text the operation returned. */
	public static class Response {
		protected String value;
	}

	protected <T extends Response> T call(String operation, Request request, T response) throws RemoteException {
		OMFactory factory = OMAbstractFactory.getOMFactory();
		OMNamespace namespace = factory.createOMNamespace("http://" + getClass().getPackage().getName() + "/", "ns");
		OMElement payload = factory.createOMElement(operation, namespace);
		add(factory, namespace, payload, request);
		try {
			OMElement answer = _serviceClient.sendReceive(payload);
			OMElement result = answer == null ? null : answer.getFirstElement();
			response.value = result == null ? null : result.getText();
			return response;
		} finally {
			_serviceClient.cleanupTransport();
		}
	}

	private static void add(OMFactory factory, OMNamespace namespace, OMElement parent, Request request) {
		for (Object[] value : request.values)
			if (value[1] != null) {
				OMElement element = factory.createOMElement((String) value[0], namespace, parent);
				if (value[1] instanceof Request)
					add(factory, namespace, element, (Request) value[1]);
				else
					element.setText(String.valueOf(value[1]));
			}
	}
}
