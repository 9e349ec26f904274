/*
 * Decides on each request which of several configured sources load, based on request parameter
 * values. init reads a sources element with a required default parameter name, source id and
 * action. It then reads one source element per id, filling each missing paramName or action from
 * the defaults; a missing paramValue becomes the source's own id. loadFromRequest sets each
 * configured source's load flag from the request. If none was switched on, it loads the default
 * source. The value accessors return null and the setters do nothing, so the control adds no value
 * of its own. init must run first, since it creates the config map.
 */
package nac.service.gerenciadorpermissoes;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import lumis.doui.control.Control;
import lumis.doui.control.ControlContainer;
import lumis.doui.control.ControlException;
import lumis.doui.control.IControl;
import lumis.doui.control.IDataControl;
import lumis.doui.processaction.IProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;
import lumis.util.converter.IConverter;

import org.w3c.dom.Node;

public class GerenciadorPermissoesSourceLoadControl extends Control implements
		IDataControl {

	/**
	 * Holds the resolved settings for one source, with defaults already applied by init.
	 */
	private class SourceLoadConfig {
		private final String paramValue, paramName, action;

		public SourceLoadConfig(final String paramValue,
				final String paramName, final String action) {
			this.paramValue = paramValue;
			this.paramName = paramName;
			this.action = action;
		}

		public String getParamValue() {
			return paramValue;
		}

		public String getParamName() {
			return paramName;
		}

		public String getAction() {
			return action;
		}
	}

	private String defaultSourceId;
	private String defaultParamName;
	private String defaultAction;

	/**
	 * Keyed by source id; a repeated id in the definition replaces the earlier entry, so the last
	 * one wins.
	 */
	private Map<String, SourceLoadConfig> configs;

	@Override
	public void init(final Node controlDefinitionNode,
			final ControlContainer controlContainer,
			final IControl parentControl) throws PortalException {
		super.init(controlDefinitionNode, controlContainer, parentControl);
		final Node sourcesNode = XmlUtil.selectSingleNode("sources",
				controlDefinitionNode);
		if (sourcesNode == null) {
			// generateControlException always throws, so a null sourcesNode never reaches
			// readNodeAttribute.
			generateControlException("Sources node couldn't be found.");
		}
		// All three defaults are required, even when every source element overrides them.
		defaultParamName = readNodeAttribute(sourcesNode, "defaultParamName",
				true);
		defaultSourceId = readNodeAttribute(sourcesNode, "defaultSourceId",
				true);
		defaultAction = readNodeAttribute(sourcesNode, "defaultAction", true);
		configs = new HashMap<String, SourceLoadConfig>();
		final Node[] sourceNodes = XmlUtil.selectNodes("source", sourcesNode);
		for (final Node sourceNode : sourceNodes) {
			final String sourceId = readNodeAttribute(sourceNode, "id", true);
			String paramName = readNodeAttribute(sourceNode, "paramName", false);
			String paramValue = readNodeAttribute(sourceNode, "paramValue",
					false);
			String action = readNodeAttribute(sourceNode, "action", false);
			// Only null falls back to a default; an attribute present but empty stays empty.
			paramName = (paramName == null) ? defaultParamName : paramName;
			action = (action == null) ? defaultAction : action;
			// Example: source id="lista" with defaultParamName="aba" and defaultAction="load"
			// resolves to paramName aba, paramValue lista, action load, so it loads on aba=lista.
			paramValue = (paramValue == null) ? sourceId : paramValue;
			configs.put(sourceId, new SourceLoadConfig(paramValue, paramName,
					action));
		}
	}

	@Override
	public IConverter getConverter() throws PortalException {
		return null;
	}

	@Override
	public Object getValue() throws PortalException {
		return null;
	}

	@Override
	public <T> T getValue(Class<T> expectedClass) throws PortalException {
		return null;
	}

	@Override
	public void setProcessActionHandlerParameters(
			IProcessActionHandler processActionHandler) throws PortalException {
	}

	@Override
	public void setValue(Object value) throws PortalException {
	}

	@Override
	public void loadFromRequest() throws PortalException {
		boolean loadedSomething = false;
		for (final String sourceId : configs.keySet()) {
			final Source<?> source = douiContext.getSourceContainer()
					.getSourceById(sourceId);
			if (source == null) {
				generateControlException("Source " + sourceId
						+ " couldn't be found.");
			}
			final SourceLoadConfig config = configs.get(sourceId);
			if (config == null) {
				generateControlException("Couldn't find source load config of "
						+ sourceId + " source.");
			}
			final String paramName = config.getParamName();
			final String expectedParamValue = config.getParamValue();
			final String action = config.getAction();
			// "load" switches the source on only on an exact match; "notload" is the inverse. Any
			// other action string leaves the source's load flag untouched and doesn't count as
			// loaded.
			if ("load".equals(action)) {
				final String paramValue = douiContext.getRequest()
						.getParameter(paramName);
				if (paramValue != null && paramValue.equals(expectedParamValue)) {
					source.setLoad(true);
					loadedSomething = true;
				} else {
					source.setLoad(false);
				}
			} else if ("notload".equals(action)) {
				final String paramValue = douiContext.getRequest()
						.getParameter(paramName);
				if (paramValue != null && paramValue.equals(expectedParamValue)) {
					source.setLoad(false);
				} else {
					source.setLoad(true);
					source.notifyObservers();
					loadedSomething = true;
				}
			}
		}
		// Example: two "load" sources with the parameter absent are both set false, and the
		// default source is then loaded. If the default is itself one of them, this overrides its
		// false.
		if (!loadedSomething) {
			final Source<?> source = douiContext.getSourceContainer()
					.getSourceById(defaultSourceId);
			if (source == null) {
				generateControlException("Source " + defaultSourceId
						+ " couldn't be found.");
			}
			source.setLoad(true);
			source.notifyObservers();
		}

	}

	/**
	 * Always throws; callers rely on this to stop before using a null value.
	 */
	private static final void generateControlException(String s)
			throws ControlException {
		throw new ControlException(s);
	}

	/**
	 * A required attribute that is null or empty is an error; an optional one is returned as read,
	 * possibly null or empty.
	 */
	private static final String readNodeAttribute(Node node, String attrName,
			boolean required) throws ControlException, PortalException {
		String attr = XmlUtil.readAttributeString(attrName, node);
		if (required && (attr == null || attr.equals(""))) {
			generateControlException("Attribute " + attrName + " of node "
					+ node.getNodeName() + " is required.");
		}
		return attr;
	}

	@Override
	public Set<String> getProcessActionIds() throws PortalException {
		return null;
	}

}
