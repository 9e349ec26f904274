/*
 * Splits a DOM node's text such as "p:value" at the first colon into prefix "p" and content
 * "value". The prefix is resolved to a namespace URI through the node's in-scope declarations.
 */
package evtavia.util;

import org.w3c.dom.Node;

public class QualifiedTextNode {
	private final String prefix;
	private final String textContent;
	private final String namespaceURI;
	
	public QualifiedTextNode(Node textNode) {
		String textContent = null;
		String prefix = null;
		String namespaceURI = null;
		if (textNode != null) {
			String rawValue = textNode.getTextContent();
			if (rawValue != null) {
				int pos = rawValue.indexOf(':');
				// pos > 0 means a leading colon, as in ":x", is not taken as a prefix. The whole
				// text is kept, and the prefix and URI stay null.
				if (pos > 0) {
					prefix = rawValue.substring(0,pos);
					textContent = rawValue.substring(pos+1);
					namespaceURI = textNode.lookupNamespaceURI(prefix);
				}
				else {
					prefix = null;
					textContent = rawValue;
				}
			}
		}
		this.textContent = textContent;
		this.prefix = prefix;
		this.namespaceURI = namespaceURI;
	}

	public String getTextContent() {
		return textContent;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getNamespaceURI() {
		return namespaceURI;
	}
}
