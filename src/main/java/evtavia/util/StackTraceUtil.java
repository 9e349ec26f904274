package evtavia.util;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Turns an exception's stack trace into an XML node, used as the detail of a fault.
 */
public class StackTraceUtil {

	/**
	 * Returns a stackTrace element, root of a new document, whose text is the printed stack trace
	 * of the exception (causes included).
	 */
	public static Node getStackTraceNode(Exception e) {
		StringWriter stringWriter = new StringWriter();
		e.printStackTrace(new PrintWriter(stringWriter));

		Document document = XmlUtil.getXmlDocumentBuilder().newDocument();
		Element stackTraceElement = document.createElement("stackTrace");
		stackTraceElement.setTextContent(stringWriter.toString());
		document.appendChild(stackTraceElement);
		return stackTraceElement;
	}
}
