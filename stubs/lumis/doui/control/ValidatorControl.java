/* Stand-in for the portal server (not here): base of a validator; it validates the control its
 * controlToValidate attribute names, and its messages go to the form's error summary. It renders
 * its client-side check as data/script: "function <name>(){<implementation>}". */
package lumis.doui.control;

import lumis.portal.PortalException;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

public class ValidatorControl extends Control implements IValidatorControl {
	public String getScriptValidationFunctionName() throws PortalException {
		return "validate_" + getId().replace('.', '_');
	}

	public String getScriptValidationFunctionImplementation() throws PortalException {
		return "return true;";
	}

	public String getScriptValidate() throws PortalException {
		return getScriptValidationFunctionName() + "()";
	}

	public void setRenderData() throws PortalException {
		super.setRenderData();
		XmlUtil.addTextNode(controlDefinitionNode, "data", "script", "function " + getScriptValidationFunctionName() + "(){" + getScriptValidationFunctionImplementation() + "}");
	}

	public boolean serverValidate() throws PortalException {
		return true;
	}

	protected IControl getControlToValidate() throws PortalException {
		return controlContainer.getControlById(XmlUtil.readAttributeString("controlToValidate", controlDefinitionNode));
	}

	/** The script that shows the definition's errorMessage. */
	protected String getScriptSetMessages(ITransaction transaction) throws PortalException {
		return getScriptSetMessages(XmlUtil.readAttributeString("errorMessage", controlDefinitionNode, ""), transaction);
	}

	protected String getScriptSetMessages(String message, ITransaction transaction) throws PortalException {
		return controlContainer.getErrorSummaryControl().getScriptAddErrorMessage(localize(message));
	}
}
