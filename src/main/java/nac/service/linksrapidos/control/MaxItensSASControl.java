package nac.service.linksrapidos.control;

import lumis.doui.control.DataBoundControl;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.manager.ManagerFactory;
import lumis.util.XmlUtil;

/**
 * O controle MaxItensSASControl so insere um novo nó (maxItens) com o valor da propriedade customizada de servide instance 
 * onde a servide instance de destino é a servide instance que invocou o SAS.
 */
public class MaxItensSASControl extends DataBoundControl<TabularSource<?>>
{
	/**
	 * Insere o nó "maxItens" com o número máximo de links rápidos configurado na instância,
	 * usando 8 quando a propriedade não está definida.
	 */
	@Override
	public void setRenderData() throws PortalException
	{
		// Any failure, including an unreadable property, reaches the caller as
		// UnexpectedException; PortalException is wrapped too, not rethrown.
		try
		{
			//Recupera o valor da propriedade customizada maxItens
			String callerInstanceId = douiContext.getRequest().getServiceInstanceConfig().getId();
			String maxItens = ManagerFactory.getServiceInstanceManager().getCustomProperty(douiContext.getRequest().getSessionConfig(), callerInstanceId, "linksrapidos_maxItens", douiContext.getTransaction());
			if(maxItens == null){
				// Only a missing property falls back to 8; an empty or non-numeric value is
				// written into the XML unchanged.
				maxItens = "8";
			}
			StringBuilder barraRedesSociaisNode = new StringBuilder();
			// The value is concatenated without escaping, so it must be valid XML text for
			// addNodeFromXmlString to parse it.
			barraRedesSociaisNode.append("<maxItens>");
			barraRedesSociaisNode.append(maxItens);
			barraRedesSociaisNode.append("</maxItens>");
			XmlUtil.addNodeFromXmlString(controlDefinitionNode, barraRedesSociaisNode.toString());
		}
		catch(Exception e)
		{
			throw new UnexpectedException(e);
		}

	}
}
