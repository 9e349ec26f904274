package sai.service.htmlbanner;

import lumis.doui.control.DataBoundControl;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.util.XmlUtil;

/**
 * Adds the instance's saved htmlbanner message to the control definition as a <mensagem> node.
 */
public class MsgTamImgPropertiesControl extends DataBoundControl<TabularSource<?>> {

	@Override
	public void setRenderData() throws PortalException {
		super.setRenderData();

		String mensagem = ManagerFactory.getServiceInstanceManager().getCustomProperty(((TabularSource)getSource()).getSourceContext().getSessionConfig(), douiContext.getRequest().getServiceInstanceConfig().getId(), MsgTamImgPropertiesDataProvider.SERVICE_INTERFACE_INSTANCE_PROPERTY_MENSAGEM, douiContext.getTransaction());
				
		// The message is parsed as XML, so markup in it becomes child nodes; text that isn't
		// well-formed XML (a bare & or <) is added as plain text instead.
		if(mensagem != null){
			StringBuilder mensagemNode = new StringBuilder("<mensagem>");
			mensagemNode.append(mensagem);
			mensagemNode.append("</mensagem>");
			try {
				XmlUtil.addNodeFromXmlString(controlDefinitionNode, mensagemNode.toString());
			} catch (PortalException e) {
				XmlUtil.addTextNode(controlDefinitionNode, "mensagem", mensagem);
			}
		}
	}

}
