/*
 * Decides, per request, which data sources on a page load. init reads a sources element into a map
 * from source id to a parameter name, an expected value and an action, taking missing values from
 * the element's defaults. loadFromRequest compares each request parameter with its expected value
 * and switches that source's load flag on or off. If no source was switched on and
 * tryToReadDefaultSource is "true", the default source is loaded instead. The value methods return
 * null or do nothing, so the control holds no value of its own.
 */
package nac.control;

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

public class NacConditionalSourceLoadingControl extends Control implements IDataControl
{
	private String defaultSourceId;
	private String defaultParamName;
	private String defaultAction;
	/**
	 * Gates the fallback at the end of loadFromRequest; defaultSourceId is looked up only when
	 * this is true.
	 */
	private boolean tryToReadDefaultSource;
	/**
	 * Keyed by source id, so a repeated id in the XML overwrites the earlier entry. Being a
	 * HashMap, its iteration order is not the XML order.
	 */
	private Map<String, SourceLoadConfig> configs;
	
	/**
	 * Per-source settings after defaults are applied: paramValue falls back to the source id, and
	 * paramName and action fall back to the element defaults.
	 */
	private class SourceLoadConfig
	{
		private final String paramValue;
		private final String paramName;
		private final String action;
		private final boolean invertActionIfParameterNotMatch;
		public SourceLoadConfig(String paramValue, String paramName, String action, boolean invertActionIfParameterNotMatch)
		{
			this.paramValue = paramValue;
			this.paramName = paramName;
			this.action = action;
			this.invertActionIfParameterNotMatch = invertActionIfParameterNotMatch;
		}
		public String getParamValue() 		  { return paramValue; }
		public String getParamName()  		  { return paramName; }
		public String getAction()     		  { return action; }		
		public boolean isInvertActionIfParameterNotMatch() { return invertActionIfParameterNotMatch; }
	}
	
	@Override
	public void init(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl) throws PortalException
	{
		super.init(controlDefinitionNode,controlContainer,parentControl);
		
		// A missing sources node aborts init, because generateControlException always throws.
		Node sourcesNode = XmlUtil.selectSingleNode("sources", controlDefinitionNode);
		if (sourcesNode == null) {
			generateControlException("Sources node couldn't be found.");
		}
		
		// All three defaults are required and must be non-empty, which is what lets each source
		// omit paramName and action.
		defaultParamName = readNodeAttribute(sourcesNode, "defaultParamName", true);
		defaultSourceId = readNodeAttribute(sourcesNode, "defaultSourceId", true);
		defaultAction = readNodeAttribute(sourcesNode, "defaultAction", true);
		String tryToReadDefaultSource = readNodeAttribute(sourcesNode, "tryToReadDefaultSource", false);
		// Only the exact lowercase text "true" enables the fallback; "TRUE" or "yes" leave it off.
		if(tryToReadDefaultSource != null && tryToReadDefaultSource.equals("true")){
			this.tryToReadDefaultSource = true;
		}else{
			this.tryToReadDefaultSource = false;
		}
		
		configs = new HashMap<String, NacConditionalSourceLoadingControl.SourceLoadConfig>();
		Node[] sourceNodes = XmlUtil.selectNodes("source", sourcesNode);
		for (Node sourceNode : sourceNodes) 
		{
			String sourceId = readNodeAttribute(sourceNode, "id", true);
			String paramName = readNodeAttribute(sourceNode, "paramName", false);
			String paramValue = readNodeAttribute(sourceNode, "paramValue", false);
			String action = readNodeAttribute(sourceNode, "action", false);
			String invertActionIfParameterNotMatch = readNodeAttribute(sourceNode, "invertActionIfParameterNotMatch", false);
			// Inversion is on unless the attribute is exactly "false", so omitting the attribute
			// enables it.
			boolean invertActionIfParameterNotMatchB = true;
			if(invertActionIfParameterNotMatch != null && invertActionIfParameterNotMatch.equals("false")){
				invertActionIfParameterNotMatchB = false;
			}

			paramName = (paramName == null) ? defaultParamName : paramName;
			action = (action == null) ? defaultAction : action;
			// Example: <source id="list"/> with no paramValue expects the request parameter to
			// equal "list".
			paramValue = (paramValue == null) ? sourceId : paramValue; 
			
			configs.put(sourceId, new SourceLoadConfig(paramValue, paramName, action, invertActionIfParameterNotMatchB));
		}
	}
	
	public IConverter getConverter() throws PortalException
	{
		return null;
	}

	public Object getValue() throws PortalException
	{
		return null;
	}

	@Override
	public <T> T getValue(Class<T> expectedClass) throws PortalException
	{
		return null;
	}

	public void setProcessActionHandlerParameters(IProcessActionHandler processActionHandler) throws PortalException
	{
	}

	@Override
	public void setValue(Object value) throws PortalException
	{
	}

	public Set<String> getProcessActionIds()
	{
		return null;
	}

	public void loadFromRequest() throws PortalException
	{
		// Records whether any source was switched on during this request; it decides whether the
		// default-source fallback runs.
		boolean loadedSomething = false;
		for(String sourceId : configs.keySet())
		{
			Source<?> source = douiContext.getSourceContainer().getSourceById(sourceId);
			// Every configured id must exist in the source container; an unknown id throws rather
			// than being skipped.
			if(source == null){
				generateControlException("Source " + sourceId + " couldn't be found.");
			}
			
			SourceLoadConfig config = configs.get(sourceId);
			if(config == null){
				generateControlException("Couldn't find source load config of " + sourceId + " source.");
			}
			
			String paramName = config.getParamName();
			String expectedParamValue = config.getParamValue();
			String action = config.getAction();
			// Any action other than "load" or "notload" leaves the source's load flag untouched.
			if("load".equals(action))
			{
				String paramValue = douiContext.getRequest().getParameter(paramName);
				// The expected value "-notExists-" makes the rule match when the parameter is
				// absent, rather than when it equals some text.
				if(!"-notExists-".equals(expectedParamValue))
				{
					// Example: paramName "tab" with paramValue "news" loads the source for
					// ?tab=news. For ?tab=events or no tab, it switches loading off if inversion
					// is on and otherwise leaves the flag as it was.
					if(paramValue != null && paramValue.equals(expectedParamValue)){
						source.setLoad(true);
						loadedSomething = true;
					}else if(config.invertActionIfParameterNotMatch == true){
						source.setLoad(false);
					}
				}else
				{
					if(paramValue == null)
					{
						source.setLoad(true);
						loadedSomething = true;
					} else if(config.invertActionIfParameterNotMatch == true)
					{
						source.setLoad(false);
					}
				}
			}else if("notload".equals(action))
			{
				String paramValue = douiContext.getRequest().getParameter(paramName);
				if(!"-notExists-".equals(expectedParamValue)){
					if(paramValue != null && paramValue.equals(expectedParamValue)){
						source.setLoad(false);
					}else if(config.invertActionIfParameterNotMatch == true){
						source.setLoad(true);
						// Sources turned on in this branch also get notifyObservers, which the
						// load branch does not call.
						source.notifyObservers();
						loadedSomething = true;
					}
				}else
				{
					// With "-notExists-", an absent parameter switches loading off and any present
					// value switches it on; the inversion setting is not consulted here.
					if(paramValue == null)
					{
						source.setLoad(false);
					}else
					{
						source.setLoad(true);
						source.notifyObservers();
						loadedSomething = true;
					}
				}
			}
		}
		
		// Runs after every rule, so the default source loads only when no rule switched a source
		// on; this includes the case where all actions were unknown.
		if(loadedSomething == false && this.tryToReadDefaultSource == true){
			Source<?> source = douiContext.getSourceContainer().getSourceById(defaultSourceId);
			if(source == null){
				generateControlException("Source " + defaultSourceId + " couldn't be found.");
			}

			source.setLoad(true);
			source.notifyObservers();
		}
	}
	
	/**
	 * Always throws, so callers stop at the call and never continue with the missing node,
	 * attribute or source.
	 */
	private static final void generateControlException(String s) throws ControlException
	{
		throw new ControlException(s);
	}
	
	private static final String readNodeAttribute(Node node, String attrName, boolean required) throws ControlException, PortalException
	{
		String attr = XmlUtil.readAttributeString(attrName, node);
		// Required attributes fail on both absence and the empty string; optional ones are
		// returned as read, possibly null.
		if(required == true && (attr == null || attr.equals("")))
		{
			generateControlException("Attribute " + attrName + " of node " + node.getNodeName() + " is required.");
		}
		return attr;
	}
	
}
