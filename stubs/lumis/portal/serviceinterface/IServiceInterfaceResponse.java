/* Stand-in for the portal server (not here): the response of a service interface; see lumis.standin.Response. */
package lumis.portal.serviceinterface;


/** The portal's responses are HTTP responses too (see lumis.standin.Response). */
public interface IServiceInterfaceResponse extends javax.servlet.http.HttpServletResponse {

	/** A link to the current page. */
	IServiceInterfaceUrl createRenderURL();
}
