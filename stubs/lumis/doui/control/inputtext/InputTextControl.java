/* Stand-in for the portal server (not here): an input control (see DataControl). */
package lumis.doui.control.inputtext;

import lumis.doui.control.DataBoundControl;

@SuppressWarnings("rawtypes")
public class InputTextControl extends DataBoundControl {
}
