/* Stand-in for the portal server (not here): its DOM and XPath helpers. */
package lumis.util;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;

public class XmlUtil {
	public static Document getDocument(File file) throws PortalException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			return factory.newDocumentBuilder().parse(file);
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}

	public static Document getDocumentFromFile(String path) throws PortalException {
		return getDocument(new File(path));
	}

	public static Node[] selectNodes(String xpath, Node node) throws PortalException {
		try {
			NodeList list = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, node, XPathConstants.NODESET);
			Node[] nodes = new Node[list.getLength()];
			for (int i = 0; i < nodes.length; i++)
				nodes[i] = list.item(i);
			return nodes;
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}

	/** The attribute's value, or null when the node lacks it. */
	public static String readAttributeString(String name, Node node) {
		Element element = (Element) node;
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	public static void addNodeAttr(Node node, String name, String value) {
		((Element) node).setAttribute(name, value);
	}
}
