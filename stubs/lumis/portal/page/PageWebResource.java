/* Stand-in for the portal server (not here): the web resource of a page, as the portal's web
 * resource discovery filter puts it on the request. */
package lumis.portal.page;

import lumis.portal.url.WebResource;

public class PageWebResource extends WebResource {
	private final PageConfig page;

	public PageWebResource(PageConfig page, String path) {
		super(page.getId(), "main.jsp?lumPageId=" + page.getId(), path);
		this.page = page;
	}

	public PageConfig getPage() {
		return page;
	}
}
