/* Stand-in for the portal server (not here): a drop-down list, reloaded from its source when a
 * source it observes changes. */
package lumis.doui.control.dropdownlist;

import java.util.Observable;
import java.util.Observer;

import lumis.doui.control.DataBoundControl;

@SuppressWarnings({ "rawtypes", "deprecation" })
public class DropDownListControl extends DataBoundControl implements Observer {
	public void update(Observable source, Object args) {
		setReload(true);
	}
}
