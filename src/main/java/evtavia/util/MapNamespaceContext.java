/*
 * Namespace context backed by a prefix-to-URI map built from alternating constructor arguments.
 * Only prefix-to-URI lookup is answered, and an unknown prefix yields null.
 */
package evtavia.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

public class MapNamespaceContext implements NamespaceContext {
	Map<String,String> namespacesByPrefix = new HashMap<String, String>();
	
	/**
	 * Accepts a list of pairs of prefix uri mappings.
	 */
	public MapNamespaceContext(String... prefixesAndNamespaces) {
		if (prefixesAndNamespaces.length % 2 != 0) {
			throw new IllegalArgumentException("A list of prefix/URIs is expected");
		}
		for (int i = 0; i < prefixesAndNamespaces.length; i++) {
			// The loop advances i twice per pass, so ("a","u1","b","u2") maps a to u1 and b to u2.
			// A repeated prefix keeps its last URI.
			String prefix = prefixesAndNamespaces[i++];
			String namespace = prefixesAndNamespaces[i];
			namespacesByPrefix.put(prefix, namespace);
		}
	}
	
	@Override
	public String getNamespaceURI(String prefix) {
		return namespacesByPrefix.get(prefix);
	}

	@Override
	public String getPrefix(String namespaceURI) {
		return null;
	}

	@Override
	public Iterator getPrefixes(String namespaceURI) {
		return null;
	}

}
