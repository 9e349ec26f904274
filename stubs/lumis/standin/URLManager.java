/* Stand-in for the portal server (not here): friendly URLs kept as WebResource rows; a channel's
 * friendly path is its channels' names, a page's (lumPageId=) its channel's and its own name. */
package lumis.standin;

import org.hibernate.Session;

import lumis.portal.PortalException;
import lumis.portal.dao.hibernate.ITransactionHibernate;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.url.IURLManager;
import lumis.portal.url.WebResource;

public class URLManager implements IURLManager {
	public WebResource getWebResourceByDynamicPath(String dynamicPath, CreateStrategy createStrategy) throws PortalException {
		Session session = ((ITransactionHibernate) PortalTransactionFactory.getCurrentTransaction()).getSession();
		WebResource resource = (WebResource) session.createQuery("from WebResource where dynamicPath = :path").setString("path", dynamicPath).uniqueResult();
		if (resource == null) {
			String friendlyPath = dynamicPath.contains("lumPageId=")
					? new lumis.portal.page.PageManager().getPath(null, dynamicPath.substring(dynamicPath.indexOf("lumPageId=") + "lumPageId=".length()), null)
					: "/" + new ChannelManager().getFriendlyPath(null, dynamicPath.substring(dynamicPath.indexOf("lumChannelId=") + "lumChannelId=".length()), null);
			resource = new WebResource(ContentManager.newId(), dynamicPath, friendlyPath.replace(' ', '-'));
			session.save(resource);
			session.flush();
		}
		return resource;
	}

	/** Root-relative references stay; the stand-in serves every page from the root. */
	public String fixReferencesAccordingToPath(String html, String path) {
		return html;
	}
}
