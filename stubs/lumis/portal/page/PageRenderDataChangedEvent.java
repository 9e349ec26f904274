/* Stand-in for the portal server (not here): the pages whose rendered data (their cache) changed. */
package lumis.portal.page;

import java.util.Collection;

import lumis.portal.authentication.SessionConfig;
import lumis.portal.event.PortalEvent;
import lumis.portal.event.PortalEventOperationType;
import lumis.util.ITransaction;

public class PageRenderDataChangedEvent extends PortalEvent {
	private final Collection<PageConfig> pages;

	public PageRenderDataChangedEvent(SessionConfig sessionConfig, Collection<PageConfig> pages, ITransaction transaction) {
		super(PortalEventOperationType.UPDATE, sessionConfig, transaction);
		this.pages = pages;
	}

	public Collection<PageConfig> getPages() {
		return pages;
	}
}
