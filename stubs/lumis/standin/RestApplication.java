/* Stand-in for the portal server's REST host (not here): each service whose servicedefinition.xml
 * (definition folder) names a restShortName has the JAX-RS methods of its className served under
 * /lumis/api/rest/<restShortName>/, through Jersey. */
package lumis.standin;

import java.nio.file.Path;

import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.model.Resource;
import org.w3c.dom.Element;

import lumis.util.XmlUtil;

public class RestApplication extends ResourceConfig {
	public RestApplication() throws Exception {
		for (Path definition : Doui.serviceDefinitions()) {
			Element service = XmlUtil.getDocumentFromFile(definition.toString()).getDocumentElement();
			if (service.hasAttribute("restShortName"))
				registerResources(Resource.builder(Class.forName(service.getAttribute("className")), true).path(service.getAttribute("restShortName")).build());
		}
	}
}
