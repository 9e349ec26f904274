/*
 * Renders a content list that, when the request lacks the list's filter parameter, looks for a
 * solArea meta tag among those collected recursively for the current channel and redirects the
 * browser to the same page filtered by that area's id. The filter parameter name comes from the
 * interface's hyperlink definition. Meta tags are tested with parseMetaTag and read with
 * getAreaName, and the area id is resolved through ServicosOnlineManager. All of this runs inside
 * one portal transaction that is committed on each normal exit.
 */
package sai.service.servicosonline;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lumis.content.service.ContentListServiceInterface;
import lumis.doui.DouiContext;
import lumis.doui.DouiManagerFactory;
import lumis.doui.service.IDouiDefinitionProcessor;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;
import lumis.portal.serviceinterface.ServiceInterfaceException;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class ServicosOnlineTipo1ListInterface extends ContentListServiceInterface {
	/**
	 * Matches a whole meta tag string whose name is solArea in single or double quotes, with the
	 * content in either quote style and the tag closed by />; for example <meta name="solArea"
	 * content="Vendas"/> matches.
	 */
	private static final String PATTERN = "^<meta\\s+name\\s*=\\s*('solArea'|\"solArea\")\\s+content\\s*=\\s*('(.*)'|\"(.*)\")/>$";
	/**
	 * Captures the first quoted content value in group 1, so the example above yields Vendas.
	 */
	private static final String PATTERN2 = ".*content\\s*=\\s*['\"]([^'\"]+)['\"].*";
	private static final int AREA_GROUP = 1;
       
	@Override
	public void render(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws ServiceInterfaceException, PortalException {
		ITransaction transaction = PortalTransactionFactory.createTransaction();
		try {
		transaction.begin();
		DouiContext douiContext = this.getContext(request, response, transaction);
		IDouiDefinitionProcessor processor = douiContext.getDouiDefinitionProcessor();
		String paramName = getParameterName(DouiManagerFactory.getDouiManager().getDouiServiceInterfaceInstanceDefinition(request.getSessionConfig(), request.getServiceInterfaceInstanceId(), processor, transaction).getHyperlinksDefinitionNode());
		// The request is already filtered, so the plain list is rendered; because the redirect
		// below sets this parameter, the redirected request ends here instead of redirecting
		// again.
		if (request.getParameterMap().containsKey(paramName)) {
			super.render(request, response);
			transaction.commit();
			return;
		}		
		List<String> metaTagIds = ManagerFactory.getChannelManager().getMetaTagIdsRecursively(request.getSessionConfig(), request.getPageConfig().getChannelId(), transaction);
		String area = null;
		// Only the first meta tag that matches PATTERN is used; later ones are ignored.
		for (String metaTagId : metaTagIds) {
			String metaTag = ManagerFactory.getMetaTagManager().get(request.getSessionConfig(), metaTagId, transaction).getContent();
			if(this.parseMetaTag(metaTag)){
				area = this.getAreaName(metaTag);
				break;
			}
		}
		// No solArea tag was found for the channel, so the list renders unfiltered.
		if (area == null) {
			super.render(request, response);
			transaction.commit();
			return;
		}
		String filtro = new ServicosOnlineManager().getTipo1IdByName(area, request.getServiceInstanceConfig().getId(), request.getSessionConfig(), transaction);
		
		// A null id falls through to the unfiltered render.
		if(filtro != null) {
			// Redirects the browser to this page filtered by the channel's area
			IServiceInterfaceUrl url = response.createRenderURL();
			url.setPageId(request.getPageConfig().getId());
			url.setParameter(paramName, filtro);
			url.setTargetScope(0, request.getPageConfig().getId());
			String urlStr = url.toString();
			// The URL is split after its third character and rejoined in the script, so href ends
			// up equal to urlStr; substring needs at least three characters here.
			String urlStr1 = urlStr.substring(0,3);
			String urlStr2 = urlStr.substring(3);
			
			StringBuilder script = new StringBuilder();
			script.append("<script type=\"text/javascript\">\n");
			script.append("\t\tvar href = \"\";\n");
			script.append("\t\thref = href + '"+urlStr1+"';\n");
			script.append("\t\thref = href + '"+urlStr2+"';\n");		
			script.append("\t\twindow.location = href;\n");
			script.append("</script>");
			
			try {
				response.getWriter().print(script.toString());
			} catch(Exception e) {
				throw new PortalException(e.getMessage());
			}
		} else {
			super.render(request, response);
		}		
		
        transaction.commit(); 
		} catch (PortalException e) {
			// PortalException and runtime errors roll back before being rethrown, and dispose in
			// finally runs on every path.
			transaction.rollback();
			throw e;
		} catch (RuntimeException e) {
			transaction.rollback();
			throw e;
		} finally {
			transaction.dispose();
		}
	}
	
	/**
	 * Reads the name attribute of the first hyperlink parameter in the interface definition, and
	 * falls back to tipo1Id when none is defined.
	 */
	private String getParameterName(Node interfaceNode) throws PortalException {
		Node parameterNode = XmlUtil.selectSingleNode("//hyperLinks/hyperLink/parameters/parameter", interfaceNode);
		if (parameterNode != null)
			return XmlUtil.readAttributeString("name", parameterNode);
		else
			return "tipo1Id";
	}
	
	private boolean parseMetaTag(String metaTag) {
		Pattern pat = Pattern.compile(PATTERN);
		Matcher m = pat.matcher(metaTag);
		return m.matches();
	}
	
	/**
	 * Only called after parseMetaTag matched, and group AREA_GROUP is then read from PATTERN2's
	 * match.
	 */
	private String getAreaName(String metaTag) {
		Pattern pat = Pattern.compile(PATTERN2);
		Matcher m = pat.matcher(metaTag);
		m.matches();
		return m.group(AREA_GROUP);
	}
}
