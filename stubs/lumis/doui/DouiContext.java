/* Stand-in for the portal server (not here): the context a DOUI handler, source or control runs in. */
package lumis.doui;

import lumis.portal.serviceinterface.IServiceInterfaceRequest;

public class DouiContext {
	private final IServiceInterfaceRequest request;

	public DouiContext(IServiceInterfaceRequest request) {
		this.request = request;
	}

	public IServiceInterfaceRequest getRequest() {
		return request;
	}
}
