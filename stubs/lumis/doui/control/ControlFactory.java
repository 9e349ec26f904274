/* Stand-in for the portal server (not here): creates a control from its definition's className
 * (for type lum_autoLayoutField an AutoLayoutFieldControl, lum_tabularData a TabularDataControl,
 * lum_dropDownList a DropDownListControl, lum_inputHidden an InputHiddenControl, else a plain Control, when it names
 * none), initialises it and builds its sub-controls. */
package lumis.doui.control;

import org.w3c.dom.Node;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.util.XmlUtil;

public class ControlFactory {
	public static IControl createControl(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl) throws PortalException {
		String className = XmlUtil.readAttributeString("className", controlDefinitionNode);
		IControl control;
		try {
			String type = XmlUtil.readAttributeString("type", controlDefinitionNode);
			control = className != null ? (IControl) Class.forName(className).getDeclaredConstructor().newInstance()
					: "lum_autoLayoutField".equals(type) ? new lumis.doui.control.autolayout.AutoLayoutFieldControl()
					: "lum_tabularData".equals(type) ? new lumis.doui.control.tabulardata.TabularDataControl()
					: "lum_dropDownList".equals(type) ? new lumis.doui.control.dropdownlist.DropDownListControl()
					: "lum_inputHidden".equals(type) ? new lumis.doui.control.inputtext.InputHiddenControl() : new Control();
		} catch (ReflectiveOperationException e) {
			throw new UnexpectedException(e);
		}
		control.init(controlDefinitionNode, controlContainer, parentControl);
		controlContainer.indexControl(control);
		control.buildSubControls();
		return control;
	}
}
