/* Stand-in for the portal server (not here): its entry at /portal/*, which does the portal's part
 * for one call and answers with the result as XML.
 *
 *   /portal/action?serviceInstance=SI&processAction=ID[&class=HANDLER]&FIELD=VALUE...
 *       runs the process action's handlers in a transaction (posted to an interface instance,
 *       through its interface class's processAction); answers their response parameters, the
 *       parameters, the redirect, the render parameters and cookies, or the error message. The
 *       render parameters go to the interface instance's next render in the same HTTP session. A
 *       multipart form's files reach the handlers as FileDataType.Data (kept under
 *       target/portal/files/upload/), or, in a files field, as a new group of files holding all the
 *       field's files (Doui.processAction); the interface's controls get them as the request's file
 *       parameters.
 *   /portal/data?serviceInstance=SI&source=ID[&class=DATAPROVIDER]
 *       loads the source and runs its post-load processors; answers the rows.
 *   /portal/search?serviceInstance=SI[&source=ID]&text=TEXT
 *       the content search: the source's items holding the text, with the URLs its filler gives them.
 *   /portal/control?serviceInstance=SI&definition=<control className="..." .../>
 *       creates the control and answers the definition with what it rendered.
 *   /portal/render?interfaceInstance=II[&class=SERVICEINTERFACE]
 *       renders the interface instance with the class its interface's definition names (a DOUI
 *       interface when it names none; class= forces one); answers what it wrote.
 *   /portal/clock?service=SERVICE&clock=ID
 *       a tick of the service's clock; answers the next time it asks to run.
 *   /portal/handle?interfaceInstance=II[&class=SERVICEINTERFACE]&...
 *       what the interface's controller JSP does: hands this request and response to the handleRequest
 *       of the class its interface's definition names (class= forces one).
 *   /portal/controller?class=CONTROLLER&method=NAME[&method=NAME...]&...
 *       what a JSP does with a ControllerHtml: creates it with this request and response and calls
 *       the methods in order, which write the answer; a method's value is written after it.
 *
 * Every call runs in the portal session its lumUserSessionId cookie names (a login's), else a
 * guest's, or may add user=LOGIN (a user of the stand-in data file); it may add interfaceInstance=II (the
 * interface instance on its page) and caller=II (the one that opened it); the request's cookies
 * and the HTTP session go along. A form field named like one of these call parameters is sent as
 * field.NAME (field.user=...). */
package lumis.standin;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.Part;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;

@MultipartConfig
public class PortalServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static final String RENDER_PARAMETERS = "lumis.standin.renderParameters.";
	private static final List<String> CALL_PARAMETERS = List.of("user", "serviceInstance", "interfaceInstance", "caller", "processAction", "class", "source", "definition");

	/** The portal registers every service of the definition folder when it starts. */
	@Override
	public void init() throws ServletException {
		try {
			Doui.registerAll();
		} catch (PortalException e) {
			throw new ServletException(e);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		request.setCharacterEncoding("UTF-8");
		response.setContentType("text/xml; charset=UTF-8");
		StringBuilder out = new StringBuilder();
		try {
			if ("/clock".equals(request.getPathInfo())) {
				response.getWriter().write("<result status=\"ok\"><next>" + Doui.tick(request.getParameter("service"), request.getParameter("clock")) + "</next></result>");
				return;
			}
			if ("/controller".equals(request.getPathInfo())) {
				Doui.controller(request.getParameter("class"), request.getParameter("method"), request, response);
				return;
			}
			if ("/handle".equals(request.getPathInfo())) {
				String className = request.getParameter("class");
				if (className == null)
					className = new ServiceInterfaceManager().getServiceInterfaceConfig(PortalState.get().find("interfaceInstance", request.getParameter("interfaceInstance")).getAttribute("interfaceId"), null).getImplementationClass();
				try {
					((lumis.portal.serviceinterface.GenericServiceInterface) Doui.create(className)).handleRequest(request, response);
				} catch (PortalException | RuntimeException e) {
					throw e;
				} catch (Exception e) {
					throw new lumis.portal.UnexpectedException(e);
				}
				return;
			}
			String serviceInstance = request.getParameter("serviceInstance");
			if (serviceInstance == null && request.getParameter("interfaceInstance") != null)
				serviceInstance = PortalState.get().find("interfaceInstance", request.getParameter("interfaceInstance")).getAttribute("serviceInstanceId");
			Doui doui = Doui.in(AuthenticationManager.of(request), serviceInstance);
			Request call = doui.getRequest();
			call.setServiceInterfaceInstance(request.getParameter("interfaceInstance"));
			call.setCallerServiceInterfaceInstanceId(request.getParameter("caller"));
			Map<String, String[]> fields = new LinkedHashMap<String, String[]>(request.getParameterMap());
			fields.keySet().removeAll(CALL_PARAMETERS);
			for (String name : request.getParameterMap().keySet())
				if (name.startsWith("field."))
					fields.put(name.substring("field.".length()), fields.remove(name));
			call.setParameters(fields);
			call.setCookies(request.getCookies());
			call.setServer(request.getServerName(), request.getServerPort());
			HttpSession session = request.getSession();
			call.setPortletSession(new Session(Session.attributesOf(session)));
			// the render parameters an action on the interface instance left for its next render
			Map<String, String[]> renderParameters = (Map<String, String[]>) session.getAttribute(RENDER_PARAMETERS + call.getServiceInterfaceInstanceId());
			if (renderParameters != null && !"/action".equals(request.getPathInfo())) {
				session.removeAttribute(RENDER_PARAMETERS + call.getServiceInterfaceInstanceId());
				renderParameters.putAll(fields);
				call.setParameters(renderParameters);
			}

			String kind = request.getPathInfo() == null ? "" : request.getPathInfo().substring(1);
			String className = request.getParameter("class");
			if (kind.equals("action")) {
				out.append("<result status=\"ok\">");
				for (Map.Entry<String, Object> entry : doui.processAction(request.getParameter("processAction"), className, fields, uploads(request)).entrySet())
					out.append(entry.getKey().equals("parameters") ? fields("parameters", (Map<String, Object>) entry.getValue()) : Doui.field(entry.getKey(), entry.getValue()));
				if (doui.getResponse().getRedirect() != null)
					out.append("<redirect>").append(escape(doui.getResponse().getRedirect())).append("</redirect>");
				if (!doui.getResponse().getRenderParameters().isEmpty())
					out.append(fields("renderParameters", new LinkedHashMap<String, Object>(doui.getResponse().getRenderParameters())));
				if (!doui.getResponse().getRenderParameters().isEmpty() && call.getServiceInterfaceInstanceId() != null)
					session.setAttribute(RENDER_PARAMETERS + call.getServiceInterfaceInstanceId(), new LinkedHashMap<String, String[]>(doui.getResponse().getRenderParameters()));
				out.append("</result>");
			} else if (kind.equals("data")) {
				out.append(Doui.rows(doui.load(request.getParameter("source"), className)));
			} else if (kind.equals("search")) {
				out.append(doui.search(request.getParameter("source"), request.getParameter("text")));
			} else if (kind.equals("control")) {
				out.append(doui.control(request.getParameter("definition")));
			} else if (kind.equals("render")) {
				out.append(doui.render(className));
			} else {
				response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				out.append("<result status=\"error\"><message>unknown call: ").append(escape(kind)).append("</message></result>");
			}
			for (Cookie cookie : doui.getResponse().getCookies())
				response.addCookie(cookie);
		} catch (PortalException | RuntimeException e) {
			out.setLength(0);
			out.append("<result status=\"error\"><message>").append(escape(String.valueOf(e.getMessage()))).append("</message></result>");
		}
		response.getWriter().write(out.toString());
	}

	/** The files of a multipart form, each saved where its FileDataType.Data says; a field that posted
	 * several files gets them all, in order, as a FileDataType.Data[]. */
	private static Map<String, Object> uploads(HttpServletRequest request) throws IOException {
		Map<String, Object> uploads = new LinkedHashMap<String, Object>();
		if (request.getContentType() == null || !request.getContentType().startsWith("multipart/"))
			return uploads;
		try {
			for (Part part : request.getParts())
				if (part.getSubmittedFileName() != null && !part.getSubmittedFileName().isEmpty()) {
					java.io.File file = new java.io.File(System.getProperty("user.dir"), "target/portal/files/upload/" + ContentManager.newId() + "/" + new java.io.File(part.getSubmittedFileName()).getName());
					file.getParentFile().mkdirs();
					java.nio.file.Files.copy(part.getInputStream(), file.toPath());
					lumis.doui.source.field.type.FileDataType.Data upload = new lumis.doui.source.field.type.FileDataType.Data(file, part.getContentType());
					uploads.merge(part.getName(), upload, (earlier, more) -> java.util.stream.Stream.concat(java.util.Arrays.stream(Doui.files(earlier)), java.util.stream.Stream.of(upload))
							.toArray(lumis.doui.source.field.type.FileDataType.Data[]::new));
				}
		} catch (ServletException e) {
			throw new IOException(e);
		}
		return uploads;
	}

	private static String fields(String name, Map<String, Object> values) {
		StringBuilder out = new StringBuilder("<" + name + ">");
		for (Map.Entry<String, Object> value : values.entrySet())
			out.append(Doui.field(value.getKey(), value.getValue()));
		return out.append("</").append(name).append(">").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
