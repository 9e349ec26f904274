/*
 * Extends the portal's required-value validator so that a date control registers client-side
 * validation through its own script. setRenderData attaches the validate script to each configured
 * client event of every validated control and adds the generated function as a script node. It
 * then writes clientUniqueId and the localized value and error message into the control definition
 * XML. The generated function can skip validation when the date element is hidden.
 */
package br.com.evtavia.arealogada.service.auto.reembolso.validator;

import lumis.doui.control.IControl;
import lumis.doui.control.validator.RequiredValueValidatorControl;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.util.XmlUtil;

public class RequiredDateValueValidatorControl extends RequiredValueValidatorControl {

	/**
	 * Scripts are added only when client-side validation is enabled and events are set, but the
	 * data nodes are always written. A PortalException passes through unchanged, and other
	 * exceptions are wrapped in UnexpectedException.
	 */
	public void setRenderData() throws PortalException {
		try {
			if (this.clientSideValidationEnabled && this.validateOnClientSideEvents != null) {
				for (String controlToValidateId : getControlToValidateIds()) {
					IControl controlToValidate = this.controlContainer.getControlById(controlToValidateId);
					for (String validateOnClientSideEvent : this.validateOnClientSideEvents) {
						controlToValidate.registerOnEventScript(validateOnClientSideEvent, getScriptValidate());
					}
				}
				XmlUtil.addTextNode(this.controlDefinitionNode, "script", getScriptDateValidateRegistration());
			}
			XmlUtil.addTextNode(this.controlDefinitionNode, "data", "clientUniqueId", getClientUniqueId());
			if (this.messages != null) {
				if (this.messages.getValue() != null) {
					String value = localize(this.messages.getValue());
					XmlUtil.addTextNode(this.controlDefinitionNode, "data", "value", value);
				}
				if (this.messages.getErrorMessage() != null) {
					String errorMessage = localize(this.messages.getErrorMessage());
					XmlUtil.addTextNode(this.controlDefinitionNode, "data", "errorMessage", errorMessage);
				}
			}
		} catch (PortalException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}

	/**
	 * includeScripts runs first. The output is a JavaScript function named by
	 * getScriptValidationFunctionName whose body is the inherited implementation, for example
	 * function f() {<impl>;}.
	 */
	public final String getScriptDateValidateRegistration() throws PortalException {
		includeScripts();
		StringBuilder code = new StringBuilder();
		code.append("function ");
		code.append(getScriptValidationFunctionName());
		code.append("() {");
		if (isValidateOnlyIfVisible()) {
			IControl controlToValidate = getControlToValidate();
			// Looks up the element whose id is the control id plus '.date'. If that element is not
			// visible the function returns true, so a hidden date field counts as valid.
			code.append("if(!LumisIsControlVisible(document.getElementById('" + controlToValidate.getId() + ".date'))) return true;");
		}
		code.append(getScriptValidationFunctionImplementation());
		code.append(";}");
		return code.toString();
	}
}
