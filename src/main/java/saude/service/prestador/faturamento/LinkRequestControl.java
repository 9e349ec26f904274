/*
 * Builds the data a link control renders, adding a "data" node with localized text and an href.
 * When the definition has an "href", the listed request parameters are URL-encoded and appended to
 * it. Otherwise, a "hyperLink" node is resolved to a URL through the portal hyperlink manager,
 * with the same parameters in its parameter map. In both cases, an existing href then gets "lumII"
 * set to the first consultarFaturamento interface instance in the current service instance,
 * followed by the optional anchor.
 */
package saude.service.prestador.faturamento;

import java.net.URLEncoder;
import java.util.Collection;

import lumis.doui.control.Control;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.hyperlink.HyperLinkConfig;
import lumis.portal.manager.ManagerException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.transaction.TransactionRequiredException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class LinkRequestControl extends Control
	{
		public void setRenderData() throws PortalException
		{
			super.setRenderData();

			String text = XmlUtil.readAttributeOrNodeString(controlDefinitionNode, "text");
			
			String href = XmlUtil.readAttributeOrNodeString(controlDefinitionNode, "href");
			if (href != null)
			{
				StringBuilder parameters = new StringBuilder();
				Node[] parameterNodes = XmlUtil.selectNodes("addParameters/parameter", controlDefinitionNode);
				for (Node parameterNode : parameterNodes)
				{
					String parameterName = XmlUtil.readAttributeString("name", parameterNode);
					String parameterValue = douiContext.getRequest().getParameter(parameterName);
					// Parameters listed in the definition but missing from the request are skipped
					// silently.
					if (parameterName != null && parameterValue != null)
					{
						try
						{
							// "&" goes only between pairs, so href "/p?a=1" with request value x=1
							// becomes "/p?a=1&x=1", and "/p" becomes "/p?x=1".
							if (parameters.length() > 0)
							{
								parameters.append("&");
							}
							parameters.append(URLEncoder.encode(parameterName, "UTF-8") + "=" + URLEncoder.encode(parameterValue, "UTF-8"));
						}
						catch (Exception e)
						{
							// The checked encoding exception from URLEncoder is rethrown as an
							// unchecked UnexpectedException.
							throw new UnexpectedException(e);
						}
					}
				}

				if (parameters.length() > 0)
				{
					if (href.contains("?"))
					{
						href += "&";
					}
					else
					{
						href += "?";
					}
					href += parameters.toString();
				}
			}
			else{
				
			
			Node hyperLinkNode = XmlUtil.selectSingleNode("hyperLink", controlDefinitionNode);
			if (hyperLinkNode != null)
			{
				HyperLinkConfig hyperLinkConfig = new HyperLinkConfig();

				hyperLinkConfig.setSourcePageId(douiContext.getRequest().getPageConfig().getId());

				String destInterfaceId = XmlUtil.readAttributeOrNodeString(hyperLinkNode, "interfaceId");
				// An unqualified interface id is prefixed with the current service id, and the
				// link targets the current service instance.
				if (destInterfaceId.indexOf('.') == -1)
				{
					destInterfaceId = douiContext.getRequest().getServiceConfig().getId() + "." + destInterfaceId;
					hyperLinkConfig.setDestServiceInstanceId(douiContext.getRequest().getServiceInstanceConfig().getId());
				}
				else
				{
					String serviceId = douiContext.getRequest().getServiceInstanceConfig().getServiceId();
					// The substring keeps the dot, so "svc.lista" gives ".lista". The current
					// instance is chosen only when the id is this service's id plus that suffix;
					// otherwise no destination instance is set.
					String destInterfaceShortId = destInterfaceId.substring(destInterfaceId.lastIndexOf("."));
					if (destInterfaceId.equals(serviceId + destInterfaceShortId))
					{
						hyperLinkConfig.setDestServiceInstanceId(douiContext.getRequest().getServiceInstanceConfig().getId());
					}
				}
				hyperLinkConfig.setDestServiceInterfaceId(destInterfaceId);

				Node[] parameterNodes = XmlUtil.selectNodes("addParameters/parameter", controlDefinitionNode);
				for (Node parameterNode : parameterNodes)
				{
					String parameterName = XmlUtil.readAttributeString("name", parameterNode);
					String parameterValue = douiContext.getRequest().getParameter(parameterName);
					if (parameterName != null && parameterValue != null)
					{
						hyperLinkConfig.getParameterMap().put(parameterName, new String[] { parameterValue });
					}
				}

				IServiceInterfaceUrl url = ManagerFactory.getHyperLinkManager().getUrl(douiContext.getRequest().getSessionConfig(), hyperLinkConfig, douiContext.getTransaction());
				// When no URL is resolved, href stays null, and neither the lumII parameter nor an
				// href node is written.
				if (url != null)
				{
					href = url.toString();
				}
			}}
			Node dataNode = XmlUtil.addNode(controlDefinitionNode, "data");
			if (text != null)
			{
				XmlUtil.addTextNode(dataNode, "text", localize(text));
			}
			String anchor = XmlUtil.readAttributeString("anchor", controlDefinitionNode);
			
			getPreviousSII();
			if (href != null)
			{
				// The separator depends on whether a query string already exists. The anchor is
				// appended last so that it follows the whole query.
				href += (href.contains("?") ? "&" : "?") + "lumII="+getPreviousSII();
				if (anchor != null)
					href += "#" + anchor;
				XmlUtil.addTextNode(dataNode, "href", href);
			}
		}
		
		private String getPreviousSII() throws ManagerException, TransactionRequiredException, PortalException
		{
			Collection<String> ids = ManagerFactory.getServiceInterfaceInstanceManager().getIdsByServiceInterfaceIdAndServiceInstanceId(SessionConfig.getCurrentSessionConfig(), "saude.service.prestador.faturamento.consultarFaturamento", douiContext.getRequest().getServiceInstanceConfig().getId(), true, true, PortalTransactionFactory.getCurrentTransaction());
			// Takes the first id in the collection's iteration order. An empty result makes next()
			// throw NoSuchElementException, which aborts rendering.
			String previousServiceInterfaceInstanceId = ids.iterator().next();
			return previousServiceInterfaceInstanceId; 
		}
	}
