/* Stand-in for the portal server (not here): a text control; before it renders, its value becomes
 * the parameter of its id of its source (setSourceParameters). */
package lumis.doui.control.text;

import lumis.doui.control.DataBoundControl;
import lumis.doui.source.Source;
import lumis.portal.PortalException;

@SuppressWarnings("rawtypes")
public class TextControl extends DataBoundControl {
	protected void setSourceParameters() throws PortalException {
		setSourceParameter(getSource(), getId());
	}

	protected void setSourceParameter(Source<?> source, String parameterName) throws PortalException {
		if (source != null)
			source.setParameterValue(parameterName, getValue());
	}

	public void setRenderData() throws PortalException {
		setSourceParameters();
		super.setRenderData();
	}
}
