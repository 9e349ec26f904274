/* Stand-in for the portal server (not here): a check box (see DataControl). */
package lumis.doui.control.checkbox;

import lumis.doui.control.DataBoundControl;

@SuppressWarnings("rawtypes")
public class CheckBoxControl extends DataBoundControl {
}
