/*
 * Logs the name and value length of each cookie sent to one fixed controller path, once their
 * summed value lengths reach a threshold. Every request is then passed down the chain unchanged.
 */
package suporte.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

public class ReadCookieRequestLumisFilter implements Filter {

	/**
	 * Compared against the summed value lengths only, since names are not counted; for example,
	 * three 3000-character values total 9000, which is at least 8190, so they are logged.
	 */
	private static int MAX_SIZE_VALUE = 8190;
	private static final String URL = "/lumis/portal/controller/html/ServiceInterfaceInstanceControllerHtml.jsp";

	private final static ILogger logger = LoggerFactory.getLogger(ReadCookieRequestLumisFilter.class);

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {

	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {

		HttpServletRequest httpServletRequest = (HttpServletRequest) request;
		String requestURI = httpServletRequest.getRequestURI();

		// The match is exact on the request URI, which excludes the query string, so any other
		// path skips the cookie check entirely.
		if (requestURI.equals(ReadCookieRequestLumisFilter.URL)) {

			Cookie[] cookies = httpServletRequest.getCookies();

			if (cookies != null) {
				StringBuilder sb = new StringBuilder(10000);

				int totalsize = 0;

				// Only names and sizes are logged; cookie values may carry session tokens
				for (Cookie ck : cookies) {
					totalsize += ck.getValue().length();
					sb.append("{" + ck.getName() + " || Size: "
							+ String.valueOf(ck.getValue().length()) + "} ");
				}

				if (totalsize >= MAX_SIZE_VALUE) {
					logger.info("Total Size: " + totalsize + " Cookie [" + sb.toString() + "]");
				}
			}
		}

		// This runs whether or not anything was logged, so the filter never blocks a request.
		chain.doFilter(request, response);
	}

	@Override
	public void destroy() {

	}

}
