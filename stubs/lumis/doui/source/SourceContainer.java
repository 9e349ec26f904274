/* Stand-in for the portal server (not here): the sources of a DOUI request, created once each from
 * the service's definition. */
package lumis.doui.source;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

import lumis.doui.DouiContext;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class SourceContainer {
	private final DouiContext douiContext;
	private final Map<String, Source<?>> sources = new LinkedHashMap<String, Source<?>>();
	private final java.util.Set<String> loadedForControls = new java.util.HashSet<String>();

	public SourceContainer(DouiContext douiContext) {
		this.douiContext = douiContext;
	}

	/** The source "default". */
	public Source<?> getDefaultSource() throws PortalException {
		return getSourceById("default");
	}

	/** Loads the sources asked for so far that are to be loaded, in the order they were first asked for. */
	public void loadSources() throws PortalException {
		for (Source<?> source : sources.values())
			if (source != null && source.isLoad() && loadedForControls.add(source.getId()))
				source.load();
	}

	/** The source of that id, or null when the definition has none. */
	public Source<?> getSourceById(String sourceId) throws PortalException {
		if (!sources.containsKey(sourceId)) {
			Element definition = douiContext.getDefinitionNode() == null ? null
					: (Element) XmlUtil.selectSingleNode(".//source[@id='" + sourceId + "']", douiContext.getDefinitionNode());
			sources.put(sourceId, definition == null ? null : lumis.standin.Doui.createSource(definition, new SourceContext(douiContext)));
		}
		return sources.get(sourceId);
	}

	/** A source this request has loaded: later lookups of its id get it. */
	public void add(Source<?> source) {
		sources.put(source.getId(), source);
	}

	/** Whether the source is yet to be loaded in this render for the controls bound to it: it loads once a render. */
	public boolean toLoadForControls(String sourceId) {
		return loadedForControls.add(sourceId);
	}

	/** A source the interface made itself. */
	public void addSource(Source<?> source) {
		add(source);
	}

	public ISourceContext getSourceContext() {
		return new SourceContext(douiContext);
	}
}
