/* Stand-in for the broker authentication service's generated Axis2 client, which is not in the
 * tree: only the result type its callback handler names. */
package evtavia.webservice.stub.pordentrosulamerica;

public class AutenticaCorretorWebServiceServiceStub {
	public static class AutenticarCorretorReturn {
	}
}
