package evtavia.util;

import lumis.doui.source.Source;
import lumis.util.parameter.IParameters;

/**
 * The parameters of a DOUI source, read by name as the web-service adapter's source parameters.
 */
public class SourceParameters implements IParameters {
	private final Source<?> source;
	private final java.util.Map<String, Object> values = new java.util.HashMap<String, Object>();

	public SourceParameters(Source<?> source) {
		this.source = source;
	}

	/** A value set here replaces the source's parameter of that name. */
	public void setParameter(String name, Object value) {
		values.put(name, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T getParameter(String name) {
		return (T) (values.containsKey(name) ? values.get(name) : source.getParameterValue(name));
	}
}
