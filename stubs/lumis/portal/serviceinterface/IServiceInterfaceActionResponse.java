/* Stand-in for the portal server (not here): the response of a process action. */
package lumis.portal.serviceinterface;

public interface IServiceInterfaceActionResponse extends IServiceInterfaceResponse {

	/** A link to the current page (see IServiceInterfaceResponse.createRenderURL). */
	default IServiceInterfaceUrl createActionURL() {
		return createRenderURL();
	}
}
