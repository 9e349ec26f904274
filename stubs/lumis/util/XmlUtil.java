/* Stand-in for the portal server (not here): its DOM and XPath helpers. Paths are XPath
 * expressions relative to the node given; "read" methods answer the value for null when nothing
 * matches. */
package lumis.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;

public class XmlUtil {
	private static Document parse(InputSource source) throws PortalException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(source);
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}

	public static Document getDocument(File file) throws PortalException {
		return parse(new InputSource(file.toURI().toString()));
	}

	public static Document getDocumentFromFile(String path) throws PortalException {
		return getDocument(new File(path));
	}

	/** The document of the text; none (null) for no text, as selectSingleNode and getTextContent take none. */
	public static Document getDocument(String xml) throws PortalException {
		return xml == null ? null : parse(new InputSource(new StringReader(xml)));
	}

	/** The portal's plain parse of a string: element names as written, namespaces not resolved. */
	public static Document getXMLDocumentFromString(String xml) throws PortalException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}

	public static Document getDocument(InputStream stream) throws PortalException {
		return parse(new InputSource(stream));
	}

	/** The request body as a document. */
	public static Document getDocument(HttpServletRequest request) throws PortalException {
		try {
			return getDocument(request.getInputStream());
		} catch (java.io.IOException e) {
			throw new UnexpectedException(e);
		}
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

	public static Node selectSingleNode(String xpath, Node node) throws PortalException {
		Node[] nodes = node == null ? new Node[0] : selectNodes(xpath, node);
		return nodes.length == 0 ? null : nodes[0];
	}

	public static Node selectSingleAncestorNode(String ancestorName, Node node) throws PortalException {
		return selectSingleNode("ancestor::" + ancestorName + "[1]", node);
	}

	public static Node[] selectAncestorNodes(String ancestorName, Node node) throws PortalException {
		return selectNodes("ancestor::" + ancestorName, node);
	}

	public static boolean nodeExists(String xpath, Node node) throws PortalException {
		return selectSingleNode(xpath, node) != null;
	}

	/** True when the XPath condition holds at the node. */
	public static boolean checkCondition(Node node, String condition) throws PortalException {
		try {
			return (Boolean) XPathFactory.newInstance().newXPath().evaluate(condition, node, XPathConstants.BOOLEAN);
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}

	public static boolean checkSingleCondition(Node node, String condition) throws PortalException {
		return checkCondition(node, condition);
	}

	public static String getTextContent(Node node) {
		return node == null ? null : node.getTextContent();
	}

	public static void setTextContent(Node node, String text) {
		node.setTextContent(text);
	}

	public static String readNodeString(String xpath, Node node) throws PortalException {
		return getTextContent(selectSingleNode(xpath, node));
	}

	public static String readNodeString(String xpath, Node node, String valueForNull) throws PortalException {
		String value = readNodeString(xpath, node);
		return value == null ? valueForNull : value;
	}

	public static String[] readNodesString(String xpath, Node node) throws PortalException {
		Node[] nodes = selectNodes(xpath, node);
		String[] values = new String[nodes.length];
		for (int i = 0; i < nodes.length; i++)
			values[i] = nodes[i].getTextContent();
		return values;
	}

	public static boolean readNodeBoolean(String xpath, Node node, boolean valueForNull) throws PortalException {
		String value = readNodeString(xpath, node);
		return value == null ? valueForNull : Boolean.parseBoolean(value.trim()) || "1".equals(value.trim());
	}

	public static int readNodeInt(String xpath, Node node, int valueForNull) throws PortalException {
		String value = readNodeString(xpath, node);
		return value == null || value.trim().isEmpty() ? valueForNull : Integer.parseInt(value.trim());
	}

	public static Integer readNodeInteger(String xpath, Node node, Integer valueForNull) throws PortalException {
		String value = readNodeString(xpath, node);
		return value == null || value.trim().isEmpty() ? valueForNull : Integer.valueOf(value.trim());
	}

	/** The attribute's value, or null when the node lacks it. */
	public static String readAttributeString(String name, Node node) throws PortalException {
		if (!(node instanceof Element))
			return null;
		Element element = (Element) node;
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	public static String readAttributeString(String name, Node node, String valueForNull) throws PortalException {
		String value = readAttributeString(name, node);
		return value == null ? valueForNull : value;
	}

	public static boolean readAttributeBoolean(String name, Node node) throws PortalException {
		return readAttributeBoolean(name, node, false);
	}

	public static boolean readAttributeBoolean(String name, Node node, boolean valueForNull) throws PortalException {
		String value = readAttributeString(name, node);
		return value == null ? valueForNull : Boolean.parseBoolean(value.trim()) || "1".equals(value.trim());
	}

	public static int readAttributeInt(String name, Node node, int valueForNull) throws PortalException {
		String value = readAttributeString(name, node);
		return value == null || value.trim().isEmpty() ? valueForNull : Integer.parseInt(value.trim());
	}

	/** The attribute of that name, else the text of the child element of that name. */
	public static String readAttributeOrNodeString(Node node, String name) throws PortalException {
		String value = readAttributeString(name, node);
		return value != null ? value : readNodeString(name, node);
	}

	public static String readAttributeOrNodeString(Node node, String name, String valueForNull) throws PortalException {
		String value = readAttributeOrNodeString(node, name);
		return value == null ? valueForNull : value;
	}

	private static Document document(Node node) {
		return node instanceof Document ? (Document) node : node.getOwnerDocument();
	}

	public static Element addNode(Node parent, String name) {
		return (Element) parent.appendChild(document(parent).createElement(name));
	}

	public static Element addNode(Node node, String parentPath, String name) throws PortalException {
		return addNode(getOrCreateNode(parentPath, node), name);
	}

	public static Element addTextNode(Node parent, String name, String text) throws PortalException {
		Element element = addNode(parent, name);
		if (text != null)
			element.setTextContent(text);
		return element;
	}

	public static Element addTextNode(Node node, String parentPath, String name, String text) throws PortalException {
		return addTextNode(getOrCreateNode(parentPath, node), name, text);
	}

	public static Node[] addTextNodes(Node parent, String name, String[] texts) throws PortalException {
		Node[] nodes = new Node[texts.length];
		for (int i = 0; i < texts.length; i++)
			nodes[i] = addTextNode(parent, name, texts[i]);
		return nodes;
	}

	public static Node[] addTextNodes(Node node, String parentPath, String name, String[] texts) throws PortalException {
		return addTextNodes(getOrCreateNode(parentPath, node), name, texts);
	}

	public static Attr addNodeAttr(Node node, String name) {
		return addNodeAttr(node, name, "");
	}

	public static Attr addNodeAttr(Node node, String name, String value) {
		((Element) node).setAttribute(name, value);
		return ((Element) node).getAttributeNode(name);
	}

	/** Imports a copy of the node under the destination and returns it. */
	public static Node copyNode(Node from, Node to) {
		Node copy = document(to).importNode(from instanceof Document ? ((Document) from).getDocumentElement() : from, true);
		return to.appendChild(copy);
	}

	public static Node copyNode(Node from, String fromPath, Node to) throws PortalException {
		Node source = selectSingleNode(fromPath, from);
		return source == null ? null : copyNode(source, to);
	}

	public static Node copyNode(Node from, Node to, String toPath) throws PortalException {
		return copyNode(from, getOrCreateNode(toPath, to));
	}

	public static Node copyNode(Node from, String fromPath, Node to, String toPath) throws PortalException {
		return copyNode(from, fromPath, getOrCreateNode(toPath, to));
	}

	public static Node importIntoNewDocument(Node node) throws PortalException {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			return document.appendChild(document.importNode(node, true));
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}

	/** The node at the path of child element names ("a/b/c"), creating the missing ones. */
	public static Node getOrCreateNode(String path, Node node) throws PortalException {
		if (path == null || path.isEmpty() || path.equals("."))
			return node;
		for (String name : path.split("/")) {
			if (name.isEmpty())
				continue;
			Node child = selectSingleNode(name, node);
			node = child != null ? child : addNode(node, name);
		}
		return node;
	}

	public static Node writeNodeString(String path, Node node, String value) throws PortalException {
		Node target = getOrCreateNode(path, node);
		target.setTextContent(value);
		return target;
	}

	/** Replaces the parent's child of the same name with the new node (appends it when absent). */
	public static void replaceChildNode(Node parent, Node newChild) throws PortalException {
		Node imported = newChild.getOwnerDocument() == document(parent) ? newChild : document(parent).importNode(newChild, true);
		Node old = selectSingleNode(newChild.getNodeName(), parent);
		if (old != null)
			parent.replaceChild(imported, old);
		else
			parent.appendChild(imported);
	}

	public static void replaceChildNode(String childName, Node parent, String xml) throws PortalException {
		Node old = selectSingleNode(childName, parent);
		if (old != null)
			parent.removeChild(old);
		addNodeFromXmlString(parent, xml);
	}

	public static Node addNodeFromXmlString(Node parent, String xml) throws PortalException {
		return copyNode(getDocument(xml).getDocumentElement(), parent);
	}

	public static void mergeAttributes(Node destination, Node source, boolean replace) throws PortalException {
		NamedNodeMap attributes = source.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			if (replace || !((Element) destination).hasAttribute(attribute.getNodeName()))
				((Element) destination).setAttribute(attribute.getNodeName(), attribute.getNodeValue());
		}
	}

	/** Copies the source's child elements into the destination; one of the same name is replaced only when asked. */
	public static void mergeElements(Node destination, Node source, boolean replace) throws PortalException {
		for (Node child = source.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Node existing = selectSingleNode(child.getNodeName(), destination);
			if (existing == null)
				copyNode(child, destination);
			else if (replace)
				destination.replaceChild(document(destination).importNode(child, true), existing);
		}
	}

	public static String getXmlString(Node node) throws PortalException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}

	public static String getXmlString(Element element) throws PortalException {
		return getXmlString((Node) element);
	}

	public static String getXmlString(Document document) throws PortalException {
		return getXmlString((Node) document);
	}

	public static String encodeXml(String text) {
		if (text == null)
			return "";
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/** The encoding the XML declaration names, or null. */
	public static String getXmlEncoding(String xml) {
		Matcher matcher = Pattern.compile("^<\\?xml[^>]*encoding=[\"']([^\"']+)[\"']").matcher(xml == null ? "" : xml.trim());
		return matcher.find() ? matcher.group(1) : null;
	}

	public static boolean isValidXmlString(String xml) {
		try {
			getDocument(xml);
			return true;
		} catch (PortalException e) {
			return false;
		}
	}

	/** The content re-encoded as UTF-8, from the encoding its XML declaration names. */
	public static byte[] convertToUTFBytes(byte[] content) {
		String head = new String(content, 0, Math.min(content.length, 200), StandardCharsets.ISO_8859_1);
		String encoding = getXmlEncoding(head);
		if (encoding == null || encoding.equalsIgnoreCase("UTF-8"))
			return content;
		return new String(content, java.nio.charset.Charset.forName(encoding)).replaceFirst(encoding, "UTF-8").getBytes(StandardCharsets.UTF_8);
	}

}
