/* Stand-in for the portal server's own state (users, groups, channels, pages, service and interface
 * instances with their custom properties, property bags), read from one editable XML data file:
 * stubs/portal-state.xml, or the file the lumis.standin.state system property names. Changes a run
 * makes stay in memory. */
package lumis.standin;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import lumis.portal.PortalException;
import lumis.portal.PortalObjectNotFoundException;
import lumis.util.XmlUtil;

public class PortalState {
	private static PortalState instance;
	private final Document document;

	private PortalState(Document document) {
		this.document = document;
	}

	public static synchronized PortalState get() throws PortalException {
		if (instance == null) {
			String path = System.getProperty("lumis.standin.state", new File(System.getProperty("user.dir"), "stubs/portal-state.xml").getPath());
			instance = new PortalState(XmlUtil.getDocumentFromFile(path));
		}
		return instance;
	}

	/** The workflow files the service instances name. */
	public synchronized java.util.Set<String> workflows() throws PortalException {
		java.util.Set<String> paths = new java.util.TreeSet<String>();
		for (Node node : XmlUtil.selectNodes("//serviceInstance[@workflow]", document))
			paths.add(((Element) node).getAttribute("workflow"));
		return paths;
	}

	public Document document() {
		return document;
	}

	/** Forgets changes made in memory; the next call reads the data file again. */
	public static synchronized void reset() {
		instance = null;
	}

	/** The element of the given kind (user, serviceInstance, interfaceInstance…) whose attribute has the value. */
	public synchronized Element find(String kind, String attribute, String value) throws PortalException {
		Node[] nodes = XmlUtil.selectNodes("//" + kind, document);
		for (Node node : nodes)
			if (value != null && value.equals(((Element) node).getAttribute(attribute)))
				return (Element) node;
		throw new PortalObjectNotFoundException(kind + " " + attribute + "=" + value);
	}

	public Element find(String kind, String id) throws PortalException {
		return find(kind, "id", id);
	}

	public synchronized String getProperty(String kind, String id, String name) throws PortalException {
		Element property = property(find(kind, id), name);
		return property == null ? null : property.getTextContent();
	}

	public synchronized void setProperty(String kind, String id, String name, String value) throws PortalException {
		Element owner = find(kind, id);
		Element property = property(owner, name);
		if (value == null) {
			if (property != null)
				owner.removeChild(property);
			return;
		}
		if (property == null) {
			property = document.createElement("property");
			property.setAttribute("name", name);
			owner.appendChild(property);
		}
		property.setTextContent(value);
	}

	private Element property(Element owner, String name) throws PortalException {
		for (Node node : XmlUtil.selectNodes("property", owner))
			if (name.equals(((Element) node).getAttribute("name")))
				return (Element) node;
		return null;
	}
}
