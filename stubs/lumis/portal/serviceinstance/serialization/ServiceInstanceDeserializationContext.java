/* Stand-in for the portal server (not here): a service instance being imported: its id in the
 * portal, the session and the transaction. */
package lumis.portal.serviceinstance.serialization;

import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public class ServiceInstanceDeserializationContext {
	private final String mappedServiceInstanceId;
	private final SessionConfig sessionConfig;
	private final ITransaction transaction;

	public ServiceInstanceDeserializationContext(String mappedServiceInstanceId, SessionConfig sessionConfig, ITransaction transaction) {
		this.mappedServiceInstanceId = mappedServiceInstanceId;
		this.sessionConfig = sessionConfig;
		this.transaction = transaction;
	}

	public String getMappedServiceInstanceId() {
		return mappedServiceInstanceId;
	}

	public SessionConfig getSessionConfig() {
		return sessionConfig;
	}

	public ITransaction getTransaction() {
		return transaction;
	}
}
