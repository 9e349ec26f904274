/* Stand-in for the portal server (not here): a table source whose rows are contents. */
package lumis.content.table;

import org.w3c.dom.Node;

import lumis.doui.source.ISourceContext;
import lumis.doui.table.TableSource;

public class ContentTableSource extends TableSource {
	public ContentTableSource(Node definitionNode, ISourceContext sourceContext) {
		super(definitionNode, sourceContext);
	}

	/** The workflow of the source's service instance, or null. */
	public lumis.content.workflow.WorkflowConfig getWorkflowConfig() throws lumis.portal.PortalException {
		return lumis.content.ContentManagerFactory.getWorkflowManager().getServiceInstanceWorkflow(getSourceContext().getSessionConfig(), getSourceContext().getServiceInstanceConfig().getId(),
				getSourceContext().getTransaction());
	}

	/** The service's administration interface ("<service id>.<interface id>"). */
	public String getAdministrationInterfaceId() throws lumis.portal.PortalException {
		String serviceId = getSourceContext().getServiceInstanceConfig().getServiceId();
		org.w3c.dom.Node administration = lumis.util.XmlUtil.selectSingleNode("interfaces/interface[@kind='administration']",
				lumis.doui.DouiManagerFactory.getDouiManager().getDouiServiceDefinitionNode(serviceId, null));
		return administration == null ? null : serviceId + "." + lumis.util.XmlUtil.readAttributeString("id", administration);
	}
}
