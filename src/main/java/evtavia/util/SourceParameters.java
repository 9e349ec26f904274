package evtavia.util;

import lumis.doui.source.Source;
import lumis.util.parameter.IParameters;

/**
 * The parameters of a DOUI source, read by name as the web-service adapter's source parameters.
 */
public class SourceParameters implements IParameters {
	private final Source<?> source;

	public SourceParameters(Source<?> source) {
		this.source = source;
	}

	@SuppressWarnings("unchecked")
	public <T> T getParameter(String name) {
		return (T) source.getParameterValue(name);
	}
}
