/* Stand-in for the portal server (not here): a date (and time) picker; with no value from the
 * request or the source it takes its default value, rendered as dd/MM/yyyy. */
package lumis.doui.control.datepicker;

import lumis.doui.control.DataBoundControl;
import lumis.portal.PortalException;

@SuppressWarnings("rawtypes")
public class DateTimePickerControl extends DataBoundControl {
	@Override
	public void setRenderData() throws PortalException {
		if (getValue() == null)
			setDefaultValue();
		if (getValue() instanceof java.util.Date)
			setValue(new java.text.SimpleDateFormat("dd/MM/yyyy").format((java.util.Date) getValue()));
		super.setRenderData();
	}
}
