/* Stand-in for the portal server (not here): its filter that finds the page a request is for and
 * puts the page's web resource on the request, for the filters after it. Here a page is asked for
 * as main.jsp?lumPageId=ID (a page of the stand-in data file). */
package lumis.portal.url;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import lumis.portal.PortalException;
import lumis.portal.page.PageConfig;
import lumis.portal.page.PageWebResource;
import lumis.standin.PortalState;

public class WebResourceDiscoveryFilter implements Filter {
	public void init(FilterConfig filterConfig) {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		String pageId = request.getParameter("lumPageId");
		if (pageId != null)
			try {
				request.setAttribute(getClass().getName() + "#WebResource", new PageWebResource(new PageConfig(PortalState.get().find("page", pageId)), "main.jsp?lumPageId=" + pageId));
			} catch (PortalException e) {
				// not a page: no web resource
			}
		chain.doFilter(request, response);
	}

	public void destroy() {
	}
}
