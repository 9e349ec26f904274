/* Stand-in for the portal server (not here): the form's error summary: an alert with the messages. */
package lumis.doui.control;

import lumis.portal.PortalException;

public class ErrorSummaryControl extends Control implements IErrorSummaryControl {
	private final java.util.List<String> errorMessages = new java.util.ArrayList<String>();

	public void addErrorMessage(String errorMessage) {
		errorMessages.add(errorMessage);
	}

	/** The messages added, in order. */
	public java.util.List<String> getErrorMessages() {
		return errorMessages;
	}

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
