/* Stand-in for the portal server (not here): the validator that a value is given. Its definition:
 * controlToValidate (ids, comma-separated), errorMessage, value, clientSideValidation (default
 * true), validateOnClientSideEvents (e.g. "onblur,onchange", registered on the validated controls)
 * and validateOnlyIfVisible (default true: a hidden control passes). */
package lumis.doui.control.validator;

import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Node;

import lumis.doui.control.Control;
import lumis.doui.control.ControlContainer;
import lumis.doui.control.IControl;
import lumis.doui.control.ValidatorControl;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class RequiredValueValidatorControl extends ValidatorControl {
	protected boolean clientSideValidationEnabled;
	protected String[] validateOnClientSideEvents;
	protected Messages messages;

	/** The definition's messages: the validator's text (value) and its error message. */
	public static class Messages {
		private final String value;
		private final String errorMessage;

		Messages(String value, String errorMessage) {
			this.value = value;
			this.errorMessage = errorMessage;
		}

		public String getValue() {
			return value;
		}

		public String getErrorMessage() {
			return errorMessage;
		}
	}

	@Override
	public void init(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl) throws PortalException {
		super.init(controlDefinitionNode, controlContainer, parentControl);
		clientSideValidationEnabled = XmlUtil.readAttributeBoolean("clientSideValidation", controlDefinitionNode, true);
		String events = XmlUtil.readAttributeString("validateOnClientSideEvents", controlDefinitionNode);
		validateOnClientSideEvents = events == null ? null : events.split(",");
		String value = XmlUtil.readAttributeString("value", controlDefinitionNode);
		String errorMessage = XmlUtil.readAttributeString("errorMessage", controlDefinitionNode);
		messages = value == null && errorMessage == null ? null : new Messages(value, errorMessage);
	}

	protected List<String> getControlToValidateIds() throws PortalException {
		return Arrays.asList(XmlUtil.readAttributeString("controlToValidate", controlDefinitionNode).split(","));
	}

	/** The validator's id in the page: its form's name and its own id. */
	public String getClientUniqueId() {
		return controlContainer.getFormName() + "_" + getId();
	}

	/** The page's validator scripts (LumisIsControlVisible...), named for the page to include. */
	protected void includeScripts() throws PortalException {
		XmlUtil.addTextNode(controlDefinitionNode, "data", "includeScript", "lumis/doui/control/validator/script/validator.js");
	}

	public boolean isValidateOnlyIfVisible() throws PortalException {
		return XmlUtil.readAttributeBoolean("validateOnlyIfVisible", controlDefinitionNode, true);
	}

	@Override
	public String getScriptValidationFunctionImplementation() throws PortalException {
		StringBuilder code = new StringBuilder();
		for (String id : getControlToValidateIds())
			code.append("var clientValue = document.getElementById('").append(id).append("').value;if (clientValue == null || clientValue.replace(/\\s/g, '') == '') {")
					.append(getScriptSetMessages(douiContext.getTransaction())).append(";return false;}");
		return code.append("return true;").toString();
	}

	@Override
	public boolean serverValidate() throws PortalException {
		for (String id : getControlToValidateIds()) {
			IControl control = controlContainer.getControlById(id);
			Object value = control instanceof Control ? ((Control) control).getValue() : null;
			if (value == null || value.toString().trim().isEmpty())
				return false;
		}
		return true;
	}
}
