/* Stand-in for the portal server's REST host (not here): each service whose servicedefinition.xml
 * (definition folder) names a restShortName has the JAX-RS methods of its className served under
 * /lumis/api/rest/<restShortName>/, through Jersey. */
package lumis.standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.model.Resource;
import org.w3c.dom.Element;

import lumis.portal.PortalContext;
import lumis.util.XmlUtil;

public class RestApplication extends ResourceConfig {
	public RestApplication() throws Exception {
		List<Path> definitions;
		try (Stream<Path> files = Files.walk(Paths.get(PortalContext.getDefinitionPath("")))) {
			definitions = files.filter(path -> path.getFileName().toString().equals("servicedefinition.xml")).collect(Collectors.toList());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (Path definition : definitions) {
			Element service = XmlUtil.getDocumentFromFile(definition.toString()).getDocumentElement();
			if (service.hasAttribute("restShortName"))
				registerResources(Resource.builder(Class.forName(service.getAttribute("className")), true).path(service.getAttribute("restShortName")).build());
		}
	}
}
