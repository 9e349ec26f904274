/* Stand-in for the portal server (not here): the context of a source created in a DOUI request. */
package lumis.doui.source;

import lumis.doui.DouiContext;
import lumis.portal.serviceinstance.ServiceInstanceConfig;

public class SourceContext implements ISourceContext {
	private final DouiContext douiContext;

	public SourceContext(DouiContext douiContext) {
		this.douiContext = douiContext;
	}

	public DouiContext getDouiContext() {
		return douiContext;
	}

	public lumis.portal.authentication.SessionConfig getSessionConfig() {
		return douiContext.getRequest().getSessionConfig();
	}

	public lumis.util.ITransaction getTransaction() {
		return douiContext.getTransaction();
	}

	public ServiceInstanceConfig getServiceInstanceConfig() {
		return douiContext.getRequest().getServiceInstanceConfig();
	}
}
