/* Stand-in for the portal server (not here): the response of a process action. */
package lumis.portal.serviceinterface;

public interface IServiceInterfaceActionResponse extends IServiceInterfaceResponse {
	void sendRedirect(String url);
}
