/*
 * Servlet filter that restricts portal pages tied to a product: when a page's property bag has a
 * produto value, the request continues only if the session holds a policy XML whose
 * APOLICE/COD_SISTEMA_ORIGEM equals that value, and otherwise the user is redirected to main.jsp.
 * init must run before doFilter, because it compiles the ignorePattern that doFilter uses to let
 * static and service paths pass unchecked. The page is read from a request attribute stored
 * elsewhere under a fixed key, and when that attribute is absent the request passes through with
 * no check.
 */
package br.com.evtavia.arealogada.filter.redirect;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.portal.manager.ManagerFactory;
import lumis.portal.page.PageWebResource;
import lumis.portal.propertybag.PropertyBag;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.url.WebResource;
import lumis.util.XmlUtil;

import org.w3c.dom.Document;

public class AreaLogadaPropertyBagRequestFilter implements Filter {

	private static final String WEB_RESOURCE_ATTRIBUTE_NAME = "lumis.portal.url.WebResourceDiscoveryFilter#WebResource";
	private static final String PROPERTY_BAG_NAME = "produto";

	@Override
	public void destroy() {

	}

	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain) throws IOException, ServletException {
		try {
			HttpServletRequest request = (HttpServletRequest) servletRequest;
			HttpServletResponse response = (HttpServletResponse) servletResponse;
			Matcher matcher = ignorePattern.matcher(request.getServletPath());
			// find, not matches, is used, so a match anywhere in the servlet path is enough to
			// skip every check; for example a path ending in .png passes straight through.
			if (matcher.find()) {
				chain.doFilter(servletRequest, servletResponse);
				return;
			}
			// This is null when the discovery attribute was never set; a non-page WebResource in
			// the attribute fails the cast and surfaces as the RuntimeException below.
			PageWebResource pageWebResource = (PageWebResource)getWebResource(request);
			if(pageWebResource != null) {
				ITransaction transaction = PortalTransactionFactory.createTransaction();
				try {
					transaction.begin();
					PropertyBag propertyBag = ManagerFactory.getPropertyBagManager()
							.get(pageWebResource.getPage().getPropertyBagId());		
					String codigoProdutoPropertyBag = propertyBag.getValue(PROPERTY_BAG_NAME, null);		
					String apolice = (String)request.getSession().getAttribute("arealogada.Apolice");
					// Pages with no produto property are open to any session, with or without a
					// policy.
					if(codigoProdutoPropertyBag != null) {
						//Usuário não possue apolice
						if(apolice == null) {
							response.sendRedirect("main.jsp");
							return;
						}
						//Validar se a apólice é do produto informado
						Document document = XmlUtil.getDocument(apolice);
						// On a mismatch the redirect returns before commit, so only dispose in the
						// finally block runs.
						String codigoProduto = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/COD_SISTEMA_ORIGEM",document));
						if(!codigoProduto.equals(codigoProdutoPropertyBag)) {
							response.sendRedirect("main.jsp");
							return;
						}
					}
					transaction.commit();
				}	finally{
					transaction.dispose();
				}
			}
			chain.doFilter(servletRequest, servletResponse); 
		}catch (Exception e) {
			// Any failure, including IOException and ServletException from the chain, is rethrown
			// unchecked with only its message and no cause.
			throw new RuntimeException(e.getMessage());
		}
	}

	private Pattern ignorePattern = null;

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		String ignorePatternStr = filterConfig.getInitParameter("ignorePattern");
		if (ignorePatternStr == null) {
			// The default skips paths starting with /data/, common static or document extensions
			// (case-insensitive, jpg or jpeg), and the WSRP producer WSDL path.
			ignorePatternStr = "(?i)(^/data/|\\.(css|js|gif|jpe?g|png|pdf|wsdl)$|^/lumis/service/wsrp/producer/wsdl)";
		}
		ignorePattern = Pattern.compile(ignorePatternStr);

	}

	public static WebResource getWebResource(ServletRequest request) {
		return (WebResource)request.getAttribute(WEB_RESOURCE_ATTRIBUTE_NAME);
	}

}
