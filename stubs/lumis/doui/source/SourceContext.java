/* Stand-in for the portal server (not here): what a source is created in: a DOUI request, or a
 * service instance alone (SourceFactory). */
package lumis.doui.source;

import lumis.doui.DouiContext;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.serviceinstance.ServiceInstanceConfig;
import lumis.util.ITransaction;

public class SourceContext implements ISourceContext {
	private final DouiContext douiContext;
	private final SessionConfig sessionConfig;
	private final ServiceInstanceConfig serviceInstanceConfig;
	private final ITransaction transaction;

	public SourceContext(DouiContext douiContext) {
		this.douiContext = douiContext;
		this.sessionConfig = null;
		this.serviceInstanceConfig = null;
		this.transaction = null;
	}

	public SourceContext(SessionConfig sessionConfig, ServiceInstanceConfig serviceInstanceConfig, ITransaction transaction) {
		this.douiContext = null;
		this.sessionConfig = sessionConfig;
		this.serviceInstanceConfig = serviceInstanceConfig;
		this.transaction = transaction;
	}

	public DouiContext getDouiContext() {
		return douiContext;
	}

	public SessionConfig getSessionConfig() {
		return douiContext != null ? douiContext.getRequest().getSessionConfig() : sessionConfig;
	}

	public ITransaction getTransaction() {
		return douiContext != null ? douiContext.getTransaction() : transaction;
	}

	public ServiceInstanceConfig getServiceInstanceConfig() {
		return douiContext != null ? douiContext.getRequest().getServiceInstanceConfig() : serviceInstanceConfig;
	}
}
