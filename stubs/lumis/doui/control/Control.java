/* Stand-in for the portal server (not here): base of a control. Its value is the request parameter
 * named by the control's id; rendering adds data/value to the control's definition. */
package lumis.doui.control;

import org.w3c.dom.Node;

import lumis.doui.DouiContext;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class Control implements IControl {
	protected Node controlDefinitionNode;
	protected ControlContainer controlContainer;
	protected IControl parentControl;
	protected DouiContext douiContext;
	private boolean valid = true;

	public void init(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl) throws PortalException {
		this.controlDefinitionNode = controlDefinitionNode;
		this.controlContainer = controlContainer;
		this.parentControl = parentControl;
		this.douiContext = controlContainer.getDouiContext();
	}

	public String getId() throws PortalException {
		return XmlUtil.readAttributeString("id", controlDefinitionNode);
	}

	public Object getValue() throws PortalException {
		return douiContext.getRequest().getParameter(getId());
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public void setRenderData() throws PortalException {
		Object value = getValue();
		XmlUtil.addTextNode(controlDefinitionNode, "data", "value", value == null ? "" : value.toString());
	}
}
