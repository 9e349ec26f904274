/* Stand-in for the portal server (not here): the request of a render. */
package lumis.portal.serviceinterface;

public interface IServiceInterfaceRenderRequest extends IServiceInterfaceRequest {
	boolean isPrinting();

	ServiceInterfaceRequestDispatcher getRequestDispatcher(String path);


	String getMode();

}
