package evtavia.webservice.stub.pordentrosulamerica;

/**
 * Callers subclass this and override only the receive methods they need; the defaults do nothing,
 * so an unhandled result or error is silently dropped.
 */
public abstract class AutenticaCorretorWebServiceServiceCallbackHandler {

	/**
	 * Field clientData
	 */
	protected Object clientData;

	/**
	 * Constructor AutenticaCorretorWebServiceServiceCallbackHandler
	 */
	public AutenticaCorretorWebServiceServiceCallbackHandler(Object clientData) {
		this.clientData = clientData;
	}

	/**
	 * Constructor AutenticaCorretorWebServiceServiceCallbackHandler
	 */
	public AutenticaCorretorWebServiceServiceCallbackHandler() {
		// With this constructor getClientData always returns null.
		this.clientData = null;
	}

	/**
	 * Get the client data
	 */

	public Object getClientData() {
		return clientData;
	}

	/**
	 * Override this method for handling normal response from autenticarCorretor operation
	 */
	public void receiveResultautenticarCorretor(AutenticaCorretorWebServiceServiceStub.AutenticarCorretorReturn result) {
	}

	/**
	 * Override this method for handling error response from autenticarCorretor operation
	 */
	public void receiveErrorautenticarCorretor(java.lang.Exception e) {
	}

}
