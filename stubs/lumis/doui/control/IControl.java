/* Stand-in for the portal server (not here): a control of a DOUI interface. Its life: init,
 * buildSubControls, loadFromRequest, setRenderData (see lumis.standin.Doui.control). */
package lumis.doui.control;

import org.w3c.dom.Node;

import lumis.portal.PortalException;

public interface IControl {
	String getId();

	void init(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl) throws PortalException;

	void buildSubControls() throws PortalException;

	void loadFromRequest() throws PortalException;

	void setRenderData() throws PortalException;

	java.util.List<IControl> getChildControls();

	IControl getParentControl();

	void removeChild(IControl child);

	/** Has the script run on the control's client-side event (onblur, onchange...). */
	void registerOnEventScript(String event, String script) throws PortalException;
}
