package evtavia.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * NamespaceContext holding the namespace prefixes declared (xmlns:p="uri") in scope at a node,
 * so XPath expressions written in a definition can use the definition's own prefixes.
 */
public class ImplicitNamespaceContext implements NamespaceContext {
	Map<String,String> namespacesByPrefix = new HashMap<String, String>();

	/**
	 * Collects the declarations of the node and its ancestors; the nearest declaration of a
	 * prefix wins. A default namespace (xmlns="uri") is kept under the empty prefix.
	 */
	public ImplicitNamespaceContext(Node node) {
		Node currentNode = (node instanceof Attr) ? ((Attr) node).getOwnerElement() : node;
		while (currentNode != null) {
			NamedNodeMap attributes = currentNode.getAttributes();
			if (attributes != null) {
				for (int i = 0; i < attributes.getLength(); i++) {
					Node attribute = attributes.item(i);
					String attributeName = attribute.getNodeName();
					String prefix = null;
					if ("xmlns".equals(attributeName)) {
						prefix = "";
					}
					else if (attributeName.startsWith("xmlns:")) {
						prefix = attributeName.substring("xmlns:".length());
					}
					if (prefix != null && !namespacesByPrefix.containsKey(prefix)) {
						namespacesByPrefix.put(prefix, attribute.getNodeValue());
					}
				}
			}
			currentNode = currentNode.getParentNode();
		}
	}

	@Override
	public String getNamespaceURI(String prefix) {
		return namespacesByPrefix.get(prefix);
	}

	@Override
	public String getPrefix(String namespaceURI) {
		Iterator<String> prefixes = getPrefixes(namespaceURI);
		return prefixes.hasNext() ? prefixes.next() : null;
	}

	@Override
	public Iterator<String> getPrefixes(String namespaceURI) {
		List<String> prefixes = new ArrayList<String>();
		for (Map.Entry<String, String> entry : namespacesByPrefix.entrySet()) {
			if (entry.getValue().equals(namespaceURI)) {
				prefixes.add(entry.getKey());
			}
		}
		return prefixes.iterator();
	}

}
