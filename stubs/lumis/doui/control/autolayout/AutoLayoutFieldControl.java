/* Stand-in for the portal server (not here): a lum_autoLayoutField, the input the portal lays out for
 * a source field (its dataId); the input is the sub-control "<id>.auto_<dataId>". */
package lumis.doui.control.autolayout;

import lumis.doui.control.DataBoundControl;
import lumis.portal.PortalException;

@SuppressWarnings("rawtypes")
public class AutoLayoutFieldControl extends DataBoundControl {
	/** The value of the field's input (its sub-control). */
	public Object getFieldControlValue() throws PortalException {
		return getChildControls().isEmpty() ? null : ((lumis.doui.control.IDataControl) getChildControls().get(0)).getValue();
	}

	public void setFieldControlValue(Object value) throws PortalException {
		if (!getChildControls().isEmpty())
			((lumis.doui.control.IDataControl) getChildControls().get(0)).setValue(value);
	}

	@Override
	public void buildSubControls() throws PortalException {
		String dataId = getDataId();
		appendSubControls("<controls><control id=\"" + getId() + ".auto_" + dataId + "\" dataId=\"" + dataId + "\" className=\"lumis.doui.control.inputtext.InputTextControl\"/></controls>");
	}
}
