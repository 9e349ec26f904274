/* Stand-in for the authentication service's generated Axis2 client, which is not in the tree: a
 * client of the given endpoint whose options its callers set. */
package br.com.evtavia.arealogada.webservice.stub.autenticacao;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;

public class AutenticacaoServiceServiceStub extends Stub {
	public AutenticacaoServiceServiceStub(String targetEndpoint) throws AxisFault {
		_serviceClient = new ServiceClient();
		_serviceClient.getOptions().setTo(new EndpointReference(targetEndpoint));
	}
}
