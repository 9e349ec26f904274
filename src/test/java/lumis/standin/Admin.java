package lumis.standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;

/** A content service's admin pages, as the tests call them through the stand-in: a process action run
 * by user admin with its form fields given as name/value pairs, the COD_ID it gave the new row, and
 * one field of a source's rows as a page loads them. */
public class Admin {
	private final String serviceInstance;

	public Admin(String serviceInstance) {
		this.serviceInstance = serviceInstance;
	}

	public static Map<String, String[]> fields(String... pairs) {
		Map<String, String[]> fields = new HashMap<String, String[]>();
		for (int i = 0; i < pairs.length; i += 2)
			fields.put(pairs[i], new String[] { pairs[i + 1] });
		return fields;
	}

	public Map<String, Object> run(String processAction, String... pairs) throws PortalException {
		return new Doui("admin", serviceInstance).processAction(processAction, null, fields(pairs));
	}

	public String add(String processAction, String... pairs) throws PortalException {
		return (String) ((Map<?, ?>) run(processAction, pairs).get("parameters")).get("COD_ID");
	}

	public List<String> column(String source, String field, String... parameters) throws PortalException {
		Doui doui = new Doui(null, serviceInstance);
		doui.getRequest().setParameters(fields(parameters));
		return ((TabularSource<?>) doui.load(source, null)).getData().getRows().stream().map(row -> row.get(field, String.class)).collect(Collectors.toList());
	}
}
