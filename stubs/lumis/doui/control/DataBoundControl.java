/* Stand-in for the portal server (not here): a control bound to a source (its sourceId attribute,
 * "default" when absent), whose value can come from the source's first row (setValueFromSource,
 * before it renders, when its definition names its sourceId, it is to reload and a first request
 * gave it no value). A grid cell (a dataRow attribute) takes that row of the source, its parent's
 * source when it names none. */
package lumis.doui.control;

import java.util.Collections;
import java.util.Map;

import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class DataBoundControl<S extends Source> extends DataControl implements IDataBoundControl, java.util.Observer {
	private boolean reload = true;
	protected boolean valuePreviouslySet;

	/** What the source tells its observers (the stand-in's controls read their source when they render). */
	public void update(java.util.Observable source, Object args) {
	}

	/** Another source of the interface. */
	protected Source getSourceById(String sourceId) throws PortalException {
		return douiContext.getSourceContainer().getSourceById(sourceId);
	}

	/** After the request's value is read (a first request's is then kept: not replaced from the
	 * source), each <setSourceParameter sourceId="" parameterName=""/> of the definition gets it as
	 * that source's parameter (its own source, its id, by default). */
	public void loadFromRequest() throws PortalException {
		super.loadFromRequest();
		if (!douiContext.isPostback() && douiContext.getRequest().getParameter(getRequestParameterName()) != null)
			valuePreviouslySet = true;
		setSourceParameters();
	}

	protected void setSourceParameters() throws PortalException {
		for (org.w3c.dom.Node node : XmlUtil.selectNodes("setSourceParameter", controlDefinitionNode)) {
			String sourceId = XmlUtil.readAttributeString("sourceId", node);
			setSourceParameter(sourceId != null ? douiContext.getSourceContainer().getSourceById(sourceId) : getSource(), XmlUtil.readAttributeString("parameterName", node, getId()));
		}
	}

	protected void setSourceParameter(Source<?> source, String parameterName) throws PortalException {
		if (source != null)
			source.setParameterValue(parameterName, getValue());
	}

	protected void setValueFromSource() throws PortalException {
		setValueFromSource(getSource());
	}

	@SuppressWarnings("unchecked")
	public S getSource() throws PortalException {
		String sourceId = sourceId();
		return (S) douiContext.getSourceContainer().getSourceById(sourceId == null ? "default" : sourceId);
	}

	private String sourceId() throws PortalException {
		String sourceId = XmlUtil.readAttributeString("sourceId", controlDefinitionNode);
		if (sourceId == null && XmlUtil.readAttributeString("dataRow", controlDefinitionNode) != null && parentControl instanceof DataBoundControl)
			return ((DataBoundControl<?>) parentControl).sourceId();
		return sourceId;
	}

	/** The value of the source parameter. */
	protected Object getParameterValue(String name) throws PortalException {
		return getSource() == null ? null : getSource().getParameterValue(name);
	}

	public void setReload(boolean reload) {
		this.reload = reload;
	}

	public boolean isReload() {
		return reload;
	}

	public boolean getReload() {
		return reload;
	}

	/** A control that is to reload, whose value a first request did not give and whose definition
	 * names its sourceId takes its value from that source, loaded with its data provider and
	 * post-load processors once a render for all the controls bound to it (the request's later lookups of it get it), before it renders, as the
	 * portal tells it that its source's data was updated (setValueFromSource()). */
	public void setRenderData() throws PortalException {
		String sourceId = sourceId();
		org.w3c.dom.Element definition = sourceId == null || douiContext.getDefinitionNode() == null ? null
				: (org.w3c.dom.Element) XmlUtil.selectSingleNode(".//source[@id='" + sourceId + "']", douiContext.getDefinitionNode());
		if (definition != null && isReload() && !valuePreviouslySet) {
			if (douiContext.getSourceContainer().toLoadForControls(sourceId))
				douiContext.getSourceContainer().add(lumis.standin.Doui.load(douiContext, definition, null));
			setValueFromSource();
		}
		super.setRenderData();
	}

	/** The value of the control's field in the source's first row (a grid cell's: in its row). */
	protected void setValueFromSource(S source) throws PortalException {
		String dataRow = XmlUtil.readAttributeString("dataRow", controlDefinitionNode);
		if (source instanceof lumis.doui.source.TabularSource && dataRow != null) {
			java.util.List<lumis.doui.source.ISourceData> rows = ((lumis.doui.source.TabularSource<?>) source).getData().getRows();
			setValue(Integer.parseInt(dataRow) <= rows.size() ? rows.get(Integer.parseInt(dataRow) - 1).get(getDataId()) : null);
		} else if (source != null)
			setValue(source.getData().get(getDataId()));
	}

	protected Class<?> getValueClass() throws PortalException {
		return String.class;
	}

	/** The stand-in adds no client validators. */
	protected void autoAddValidators() throws PortalException {
	}

	protected String getScriptGetValuesFunctionImplementation() throws PortalException {
		return "";
	}

	protected Map<String, String> getStringsToLocalize() {
		return Collections.emptyMap();
	}
}
