/* Stand-in for the portal server (not here): what a source is created in. */
package lumis.doui.source;

import lumis.doui.DouiContext;
import lumis.portal.serviceinstance.ServiceInstanceConfig;

public interface ISourceContext {
	DouiContext getDouiContext();

	ServiceInstanceConfig getServiceInstanceConfig();

	lumis.portal.authentication.SessionConfig getSessionConfig();

	lumis.util.ITransaction getTransaction();
}
