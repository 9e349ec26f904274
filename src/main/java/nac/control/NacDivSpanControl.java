/*
 * Writes two text nodes into the control's definition node at render time: a render type, and a
 * display value that depends on whether a request parameter matches a configured value. init reads
 * parameterName and parameterValue as required attributes and reads three optional ones, whose
 * defaults come from the field initialisers. setRenderData then compares the live request
 * parameter with the configured value, ignoring case, and writes either onParameterDisplayType or
 * defaultDisplayType.
 */
package nac.control;

import lumis.doui.control.Control;
import lumis.doui.control.ControlContainer;
import lumis.doui.control.ControlException;
import lumis.doui.control.IControl;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

/**
 * 
 * You can change the way control renders itself in page html based on a defined request
 * parameter with a specific value. This control is useful for divRenderer definitions that its controls
 * need to be invisible on client side page view, but, depending on a custom parameter,
 * need to appear.  
 *
 */
public class NacDivSpanControl extends Control
{
	private String parameterName;
	private String parameterValue;
	/**
	 * These initial values are passed as defaults to readAttributeValue, so an absent attribute
	 * keeps "div", "none" and empty text respectively.
	 */
	private String controlRenderType = "div";
	private String defaultDisplayType = "none";
	private String onParameterDisplayType = "";
	
	@Override
	protected boolean fixedIdentifierRequired()
	{
		return true;
	}
	
	@Override
	public void init(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl) throws PortalException
	{
		super.init(controlDefinitionNode, controlContainer, parentControl);
		// Required attributes are read with an empty default, so a missing one fails the empty
		// check and throws.
		parameterName = readAttributeValue("parameterName", controlDefinitionNode, true, "");
		parameterValue = readAttributeValue("parameterValue", controlDefinitionNode, true, "");
		controlRenderType = readAttributeValue("controlRenderType", controlDefinitionNode, false, controlRenderType);
		defaultDisplayType = readAttributeValue("defaultDisplayType", controlDefinitionNode, false, defaultDisplayType);
		onParameterDisplayType = readAttributeValue("onParameterDisplayType", controlDefinitionNode, false, onParameterDisplayType);
	}
	
	@Override
	public void setRenderData() throws PortalException
	{
		super.setRenderData();
		// Shadows the field: the field holds the expected value, and this local holds the value
		// sent in the request.
		String parameterValue = douiContext.getRequest().getParameter(parameterName); 
		if(parameterValue != null && !"".equals(parameterValue))
		{
			
			// The comparison ignores case, so an expected value "Show" matches ?mode=show.
			if(parameterValue.equalsIgnoreCase(this.parameterValue))
			{
				XmlUtil.addTextNode(controlDefinitionNode, "controlRenderType", controlRenderType);
				XmlUtil.addTextNode(controlDefinitionNode, "displayType", onParameterDisplayType);
				return;
			}
		}
		// Reached for a missing, empty or non-matching parameter. controlRenderType is written the
		// same in both branches; only displayType differs.
		XmlUtil.addTextNode(controlDefinitionNode, "controlRenderType", controlRenderType);
		XmlUtil.addTextNode(controlDefinitionNode, "displayType", defaultDisplayType);
	}
	
	private String readAttributeValue(String attributeName, Node node, boolean required, String defaultValue) throws ControlException, PortalException
	{
		// An absent attribute yields defaultValue; the required check then rejects null or empty
		// results.
		String ret = XmlUtil.readAttributeString(attributeName, node, defaultValue);
		if(required && (ret == null || "".equals(ret))){
			throw new ControlException("Attribute " + attributeName + " must be defined.");
		}
		return ret;
	}
	
}
