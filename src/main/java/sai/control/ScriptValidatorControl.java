/*
 * Builds client-side validation that reads the value of the validated control's DOM element and
 * passes it to a page function named by the functionName attribute, showing the message from the
 * errorMessage attribute when that function returns a falsy result.
 */
package sai.control;

import lumis.doui.control.ControlException;
import lumis.doui.control.IControl;
import lumis.doui.control.ValidatorControl;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class ScriptValidatorControl extends ValidatorControl {
	
	private static final String FUNCTION_ATTRIBUTE_NAME = "functionName";
	private static final String ERROR_MESSAGE_ATTRIBUTE_NAME = "errorMessage";

	@Override
	public String getScriptValidationFunctionImplementation()
			throws ControlException, PortalException {
		IControl controlToValidate = this.getControlToValidate();
		StringBuilder code = new StringBuilder();
		// Finds the element by the validated control's id, so the rendered element must carry that
		// id; an element without a value property gives undefined, which == null also matches.
		code.append("var clientValue = document.getElementById('"+controlToValidate.getId()+"')" + ".value;");
		code.append("if (clientValue == null) {");
		code.append(this.getScriptSetMessages("STR_CONTROL_BEING_VALIDATED_IS_NOT_CLIENT_SIDE_READABLE", douiContext.getTransaction()));
		code.append("\treturn false;");
		code.append("}");
		// The named function must exist in the page; its return value alone decides the result.
		code.append("var sucess = " + this.getFunctionName() + "(clientValue);");
		code.append("if (sucess) {");
		code.append("\treturn true;");
		code.append("}");
		code.append("else{");
		code.append(this.getScriptSetMessages(this.getErrorMessage(), douiContext.getTransaction()));
		code.append(";");
		code.append("\treturn false;");
		code.append("}");
		
		return code.toString();
	}
	
	
	private String getFunctionName() throws PortalException {
		return XmlUtil.readAttributeString(FUNCTION_ATTRIBUTE_NAME, this.controlDefinitionNode);
	}
	
	private String getErrorMessage() throws PortalException {
		return XmlUtil.readAttributeString(ERROR_MESSAGE_ATTRIBUTE_NAME, this.controlDefinitionNode);
	}

}
