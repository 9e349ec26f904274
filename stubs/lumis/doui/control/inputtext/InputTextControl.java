/* Stand-in for the portal server (not here): an input control (see Control). */
package lumis.doui.control.inputtext;

import lumis.doui.control.Control;

public class InputTextControl extends Control {
}
