/* Stand-in for the portal server (not here): the form's error summary: an alert with the messages. */
package lumis.doui.control;

import lumis.portal.PortalException;

public class ErrorSummaryControl extends Control implements IErrorSummaryControl {
	public String getScriptAddErrorMessage(String errorMessage) throws PortalException {
		return "lumErrors.push('" + lumis.util.TextUtil.escapeJs(errorMessage) + "')";
	}

	public String getScriptClear() throws PortalException {
		return "lumErrors = []";
	}

	public String getScriptShow() throws PortalException {
		return "(lumErrors.length == 0 || alert(lumErrors.join('\\n')))";
	}
}
