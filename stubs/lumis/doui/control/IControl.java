/* Stand-in for the portal server (not here): a control of a DOUI interface. */
package lumis.doui.control;

import org.w3c.dom.Node;

import lumis.portal.PortalException;

public interface IControl {
	void init(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl) throws PortalException;

	void setRenderData() throws PortalException;
}
