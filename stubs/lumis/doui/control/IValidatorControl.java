/* Stand-in for the portal server (not here): a control that validates another. */
package lumis.doui.control;

import lumis.portal.PortalException;

public interface IValidatorControl extends IControl {
	String getScriptValidationFunctionName() throws PortalException;

	String getScriptValidationFunctionImplementation() throws PortalException;

	String getScriptValidate() throws PortalException;

	boolean serverValidate() throws PortalException;
}
