/* Stand-in for the portal server (not here): the response of a process action. */
package lumis.portal.serviceinterface;

public interface IServiceInterfaceActionResponse extends IServiceInterfaceResponse {

	/** A link to the current page (see IServiceInterfaceResponse.createRenderURL). */
	default IServiceInterfaceUrl createActionURL() {
		return createRenderURL();
	}

	/** The parameters the page is rendered with after the action. */
	void setRenderParameters(java.util.Map<String, String[]> parameters);

	void setRenderParameter(String name, String value);
}
