/* Stand-in for the portal server (not here): the portal's own render request. */
package lumis.portal.servicecontainer;

public abstract class ServiceContainerRenderRequest extends ServiceContainerRequest implements lumis.portal.serviceinterface.IServiceInterfaceActionRequest {
	/** A request a page's script makes for the interface's HTML (parameter lumClientScript=1). */
	public boolean isClientScriptRequest() {
		return "1".equals(getParameter("lumClientScript"));
	}

	/** The portal's web application path ("" at the root). */
	@Override
	public String getContextPath() {
		return "";
	}
}
