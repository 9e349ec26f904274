/* Stand-in for the portal server (not here): a lum_autoLayoutField, the input the portal lays out for
 * a source field (its dataId); the input is the sub-control "<id>.auto_<dataId>". */
package lumis.doui.control;

import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class AutoLayoutFieldControl extends Control {
	@Override
	public void buildSubControls() throws PortalException {
		String dataId = XmlUtil.readAttributeString("dataId", controlDefinitionNode, getId());
		appendSubControls("<controls><control id=\"" + getId() + ".auto_" + dataId + "\" dataId=\"" + dataId + "\" className=\"lumis.doui.control.inputtext.InputTextControl\"/></controls>");
	}
}
