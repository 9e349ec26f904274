/* Stand-in for the portal server (not here): a button. Its client checks are the plain text of the
 * event's <validation> element and of the process actions' <clientValidation> elements. */
package lumis.doui.control.button;

import org.w3c.dom.Node;

import lumis.doui.control.Control;
import lumis.portal.PortalException;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

public class ButtonControl extends Control {
	protected String getValidationScript(Node onEventNode) throws PortalException {
		return XmlUtil.readNodeString("validation", onEventNode);
	}

	/** The process actions' client checks joined with &&, or null when they have none. */
	protected String getScriptActionValidation(Node[] processActionNodes, String formName, ITransaction transaction) throws PortalException {
		StringBuilder script = new StringBuilder();
		for (Node node : processActionNodes)
			for (String check : XmlUtil.readNodesString("clientValidation", node))
				script.append(script.length() > 0 ? " && " : "").append(check);
		return script.length() == 0 ? null : script.toString();
	}
}
