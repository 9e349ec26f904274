/*
 * A control that takes a JavaScript callback from the "callbackFunction" request parameter and, at
 * render time, wraps it in a generated doCallback(ev, evName) function inside a data/script node.
 */
package nac.service.siscov;

import lumis.doui.control.Control;
import lumis.doui.control.ControlContainer;
import lumis.doui.control.IControl;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class SiscovEvSelectionControl extends Control {

	private String callbackFunction = null;
	
	@Override
	public void init(Node controlDefinitionNode,ControlContainer controlContainer, IControl parentControl) throws PortalException {
		super.init(controlDefinitionNode, controlContainer, parentControl);
		
		callbackFunction = douiContext.getRequest().getParameter("callbackFunction");
		// The value is kept only if, after trimming, it matches the pattern: a dotted name called
		// with no arguments or only __ev__/__evName__, plus an optional semicolon. Anything else
		// is dropped, so no script is rendered.
		if (callbackFunction != null && !callbackFunction.trim().matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*\\(\\s*((__ev__|__evName__)(\\s*,\\s*(__ev__|__evName__))*)?\\s*\\)\\s*;?"))
			callbackFunction = null;
	}

	@Override
	public void setRenderData() throws PortalException {
		super.setRenderData();
	
		if( callbackFunction != null ) {
			StringBuilder sb = new StringBuilder(200);
			sb.append("<data><script><![CDATA[");
			sb.append("function doCallback(ev, evName){");
			// The placeholders become the function's parameters; for example "parent.pick(__ev__,
			// __evName__);" turns into "parent.pick(ev, evName);".
			sb.append(callbackFunction.replaceAll("__ev__", "ev").replaceAll("__evName__", "evName"));
			sb.append("}");
			sb.append("]]></script></data>");
			
			XmlUtil.addNodeFromXmlString(controlDefinitionNode, sb.toString());
		}
	
	}

}
