/* Stand-in for the portal server (not here): creates a source of the context's service from its
 * douidefinition.xml. */
package lumis.doui.source;

import org.w3c.dom.Element;

import lumis.doui.DouiManagerFactory;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class SourceFactory {
	public static Source<?> createSource(String sourceId, ISourceContext sourceContext) throws PortalException {
		Element definition = (Element) XmlUtil.selectSingleNode(".//source[@id='" + sourceId + "']",
				DouiManagerFactory.getDouiManager().getDouiServiceDefinitionNode(sourceContext.getServiceInstanceConfig().getServiceId(), sourceContext.getTransaction()));
		if (definition == null)
			throw new PortalException("no source '" + sourceId + "'");
		return lumis.standin.Doui.createSource(definition, sourceContext);
	}

	/** A source of that definition node. */
	public static Source<?> createSource(org.w3c.dom.Node sourceDefinitionNode, ISourceContext sourceContext) throws PortalException {
		return lumis.standin.Doui.createSource((Element) sourceDefinitionNode, sourceContext);
	}
}
