/* Stand-in for the portal server (not here): what a call answers: cookies, a redirect, and the
 * rendered text (the XML written, unstyled). */
package lumis.standin;

import java.io.StringWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Cookie;

import lumis.portal.serviceinterface.IServiceInterfaceActionResponse;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;

public class Response implements IServiceInterfaceRenderResponse, IServiceInterfaceActionResponse {
	private final List<Cookie> cookies = new ArrayList<Cookie>();
	private final StringWriter writer = new StringWriter();
	private final PrintWriter printWriter = new PrintWriter(writer, true);
	private String redirect;

	public void addCookie(Cookie cookie) {
		cookies.add(cookie);
	}

	public List<Cookie> getCookies() {
		return cookies;
	}

	public void sendRedirect(String url) {
		redirect = url;
	}

	public String getRedirect() {
		return redirect;
	}

	public PrintWriter getWriter() {
		return printWriter;
	}

	public String getText() {
		printWriter.flush();
		return writer.toString();
	}

	public lumis.portal.serviceinterface.IServiceInterfaceUrl createRenderURL() {
		return new lumis.portal.servicecontainer.ServiceContainerUrl(0);
	}

	public lumis.portal.serviceinterface.IServiceInterfaceUrl createPortalURL() {
		return new lumis.portal.servicecontainer.ServiceContainerUrl(0);
	}

	public void applyStyle(int styleType, String stylePath) {
	}
}
