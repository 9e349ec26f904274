/* Stand-in for the portal server (not here): the form's list of validation errors. */
package lumis.doui.control;

import lumis.portal.PortalException;

public interface IErrorSummaryControl {
	String getScriptAddErrorMessage(String errorMessage) throws PortalException;

	String getScriptClear() throws PortalException;

	String getScriptShow() throws PortalException;

	/** A message the summary shows when the page is drawn. */
	void addErrorMessage(String errorMessage);
}
