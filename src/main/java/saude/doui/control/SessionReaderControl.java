/*
 * Writes the value of a session attribute, whose name comes from the "sessionVariable" attribute
 * of the control definition, into the control XML.
 */
package saude.doui.control;

import lumis.doui.control.ControlContainer;
import lumis.doui.control.IControl;
import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

/**
  @class SessionReaderControl

  @description
  Control to read session variable and place it in the page.
	*/
public class SessionReaderControl extends InputHiddenControl  {
  /**
   * This stays null until init runs, and setRenderData depends on it.
   */
  String sessionVariable = null;

  public void init(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl)
	throws PortalException {
    super.init(controlDefinitionNode, controlContainer, parentControl);
    this.sessionVariable = XmlUtil.readAttributeString("sessionVariable", controlDefinitionNode);
  }

  public void setRenderData ()
	throws PortalException {
    // The attribute is read with scope 1 both times. Its toString text goes into the data node.
    if (douiContext.getRequest().getPortletSession().getAttribute(sessionVariable, 1) != null) {
      String sessionVariableValue = douiContext.getRequest().getPortletSession().getAttribute(sessionVariable, 1).toString();
      XmlUtil.addTextNode (controlDefinitionNode, "data", "value", sessionVariableValue);
    }
    else {
      // When the attribute is missing, an "error" node names it instead, for example "userName not
      // found.".
      XmlUtil.addTextNode (controlDefinitionNode, "error", sessionVariable+" not found.");
    }
  }
}
