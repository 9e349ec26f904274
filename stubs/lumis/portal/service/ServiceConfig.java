/* Stand-in for the portal server (not here): a service, whose definition files are in the
 * definition folder under its id with dots as folders. */
package lumis.portal.service;

import org.w3c.dom.Node;

import lumis.portal.PortalContext;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class ServiceConfig {
	private final String id;

	public ServiceConfig(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/** The service's folder, relative to the definition folder. */
	public String getBaseUrl() {
		return id.replace('.', '/');
	}

	/** The service's strings (see lumis.standin.Strings). */
	public lumis.util.IResource getResource() {
		return text -> lumis.standin.Strings.localize(id, text);
	}

	/** The root of the service's servicedefinition.xml. */
	public Node getDefinitionXmlNode() throws PortalException {
		return XmlUtil.getDocumentFromFile(PortalContext.getDefinitionPath(getBaseUrl() + "/servicedefinition.xml")).getDocumentElement();
	}
}
