/* Stand-in for the portal server (not here): an XSL style of the definition folder. */
package lumis.portal.serviceinterface.style.impl.xsl;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import lumis.portal.PortalContext;

public class XslStyle {
	private final Templates templates;

	public XslStyle(String path) throws TransformerConfigurationException {
		templates = TransformerFactory.newInstance().newTemplates(new StreamSource(PortalContext.getDefinitionPath(path)));
	}

	public Transformer getTransformer() {
		try {
			return templates.newTransformer();
		} catch (TransformerConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}
}
