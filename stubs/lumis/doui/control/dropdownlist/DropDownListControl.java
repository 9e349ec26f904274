/* Stand-in for the portal server (not here). */
package lumis.doui.control.dropdownlist;

public class DropDownListControl {
}
