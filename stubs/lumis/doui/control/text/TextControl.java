/* Stand-in for the portal server (not here): a text control; before it renders, its value becomes
 * the parameter of its id of its source (setSourceParameters). */
package lumis.doui.control.text;

import lumis.doui.control.DataBoundControl;
import lumis.portal.PortalException;

@SuppressWarnings("rawtypes")
public class TextControl extends DataBoundControl {
	protected void setSourceParameters() throws PortalException {
		setSourceParameter(getSource(), getId());
	}

	public void setRenderData() throws PortalException {
		setSourceParameters();
		super.setRenderData();
	}
}
