/* Stand-in for the portal server (not here): its entry at /portal/*, which does the portal's part
 * for one call and answers with the result as XML.
 *
 *   /portal/action?serviceInstance=SI&processAction=ID[&class=HANDLER]&FIELD=VALUE...
 *       runs the process action's handlers in a transaction; answers their responses and the
 *       parameters, or the error message.
 *   /portal/data?serviceInstance=SI&source=ID[&class=DATAPROVIDER]
 *       loads the source and runs its post-load processors; answers the rows.
 *
 * Every call may add user=LOGIN (a user of the stand-in data file) and caller=INTERFACE_INSTANCE. */
package lumis.standin;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;

public class PortalServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static final List<String> CALL_PARAMETERS = List.of("user", "serviceInstance", "caller", "processAction", "class", "source");

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		request.setCharacterEncoding("UTF-8");
		response.setContentType("text/xml; charset=UTF-8");
		StringBuilder out = new StringBuilder();
		try {
			Doui doui = new Doui(request.getParameter("user"), request.getParameter("serviceInstance"), request.getParameter("caller"));
			String kind = request.getPathInfo() == null ? "" : request.getPathInfo().substring(1);
			if (kind.equals("action")) {
				Map<String, String[]> fields = new LinkedHashMap<String, String[]>(request.getParameterMap());
				fields.keySet().removeAll(CALL_PARAMETERS);
				out.append("<result status=\"ok\">");
				for (Map.Entry<String, Object> entry : doui.processAction(request.getParameter("processAction"), request.getParameter("class"), fields).entrySet())
					out.append(element(entry.getKey().equals("parameters") ? "parameters" : "handler", entry.getKey().equals("parameters") ? null : entry.getKey(), entry.getValue()));
				out.append("</result>");
			} else if (kind.equals("data")) {
				out.append(rows(doui.load(request.getParameter("source"), request.getParameter("class"))));
			} else {
				response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				out.append("<result status=\"error\"><message>unknown call: ").append(escape(kind)).append("</message></result>");
			}
		} catch (PortalException | RuntimeException e) {
			out.setLength(0);
			out.append("<result status=\"error\"><message>").append(escape(String.valueOf(e.getMessage()))).append("</message></result>");
		}
		response.getWriter().write(out.toString());
	}

	@SuppressWarnings("unchecked")
	private static String element(String name, String className, Object value) {
		StringBuilder out = new StringBuilder("<" + name + (className == null ? "" : " className=\"" + className + "\"") + ">");
		if (value instanceof List)
			for (Object response : (List<Object>) value)
				out.append("<response>").append(escape(String.valueOf(response))).append("</response>");
		else
			for (Map.Entry<String, Object> parameter : ((Map<String, Object>) value).entrySet())
				out.append(field(parameter.getKey(), parameter.getValue()));
		return out.append("</").append(name).append(">").toString();
	}

	/** The source's rows as XML, one element a field. */
	public static String rows(Source<?> source) {
		StringBuilder out = new StringBuilder("<source id=\"" + source.getId() + "\">");
		List<ISourceData> rows = source instanceof TabularSource ? ((TabularSource<?>) source).getData().getRows() : List.of(source.getData());
		for (ISourceData row : rows) {
			out.append("<row>");
			for (Map.Entry<String, Object> value : ((Row) row).getValues().entrySet())
				out.append(field(value.getKey(), value.getValue()));
			out.append("</row>");
		}
		return out.append("</source>").toString();
	}

	private static String field(String name, Object value) {
		String text = value instanceof String[] ? String.join(",", (String[]) value) : value == null ? "" : value.toString();
		return "<field name=\"" + escape(name) + "\">" + escape(text) + "</field>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
