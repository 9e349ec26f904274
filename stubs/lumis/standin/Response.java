/* Stand-in for the portal server (not here): what a call answers: cookies, a redirect, and the
 * rendered text (the XML written, through the style the interface's code applied, if any). It is also an HttpServletResponse, as handlers cast it;
 * what it does not answer itself is empty (null, false, 0). */
package lumis.standin;

import java.io.StringWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Cookie;

import lumis.portal.serviceinterface.IServiceInterfaceActionResponse;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;

public class Response extends javax.servlet.http.HttpServletResponseWrapper implements IServiceInterfaceRenderResponse, IServiceInterfaceActionResponse {
	private final List<Cookie> cookies = new ArrayList<Cookie>();
	private final StringWriter writer = new StringWriter();
	private final PrintWriter printWriter = new PrintWriter(writer, true);
	private String redirect;
	private String style;
	private final java.util.Map<String, String[]> renderParameters = new java.util.LinkedHashMap<String, String[]>();

	public Response() {
		super((javax.servlet.http.HttpServletResponse) java.lang.reflect.Proxy.newProxyInstance(javax.servlet.http.HttpServletResponse.class.getClassLoader(), new Class<?>[] { javax.servlet.http.HttpServletResponse.class },
				(proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : method.getReturnType() == int.class ? Integer.valueOf(0) : null));
	}

	public void addCookie(Cookie cookie) {
		cookies.add(cookie);
	}

	/** A Set-Cookie header the code writes itself is kept as a cookie too (its name=value). */
	public void addHeader(String name, String value) {
		if ("Set-Cookie".equalsIgnoreCase(name) && value.indexOf('=') > 0)
			cookies.add(new Cookie(value.substring(0, value.indexOf('=')), value.substring(value.indexOf('=') + 1).split(";")[0]));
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

	public void setRenderParameters(java.util.Map<String, String[]> parameters) {
		renderParameters.clear();
		renderParameters.putAll(parameters);
	}

	public void setRenderParameter(String name, String value) {
		renderParameters.put(name, new String[] { value });
	}

	public java.util.Map<String, String[]> getRenderParameters() {
		return renderParameters;
	}

	public PrintWriter getWriter() {
		return printWriter;
	}

	public String getText() {
		printWriter.flush();
		if (style == null)
			return writer.toString();
		try {
			StringWriter styled = new StringWriter();
			((lumis.portal.serviceinterface.style.impl.xsl.XslStyle) lumis.portal.manager.ManagerFactoryInternal.getServiceInterfaceStyleManager().getCachedStyle(style)).getTransformer()
					.transform(new javax.xml.transform.stream.StreamSource(new java.io.StringReader(writer.toString())), new javax.xml.transform.stream.StreamResult(styled));
			return styled.toString();
		} catch (lumis.portal.PortalException | javax.xml.transform.TransformerException e) {
			throw new IllegalStateException(e);
		}
	}

	public lumis.portal.serviceinterface.IServiceInterfaceUrl createRenderURL() {
		return new lumis.portal.servicecontainer.ServiceContainerUrl(0);
	}

	public lumis.portal.serviceinterface.IServiceInterfaceUrl createPortalURL() {
		return new lumis.portal.servicecontainer.ServiceContainerUrl(0);
	}

	/** The XSL (a path in the definition folder) the written XML renders through; type 0, or no
	 * path, renders it as written. */
	public void applyStyle(int styleType, String stylePath) {
		style = styleType == 0 || stylePath == null || stylePath.isEmpty() ? null : stylePath;
	}
}
