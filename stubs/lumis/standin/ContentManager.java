/* Stand-in for the portal server's content manager, on the Hibernate session of the current
 * transaction. */
package lumis.standin;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.hibernate.Session;

import lumis.content.core.Content;
import lumis.content.core.ContentLocale;
import lumis.content.core.ContentPublication;
import lumis.content.core.ContentVersion;
import lumis.content.core.IContentManager;
import lumis.portal.PortalException;
import lumis.portal.dao.hibernate.ITransactionHibernate;
import lumis.portal.transaction.PortalTransactionFactory;

public class ContentManager implements IContentManager {
	public static String newId() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	private Session session() throws PortalException {
		return ((ITransactionHibernate) PortalTransactionFactory.getCurrentTransaction()).getSession();
	}

	public Content getContent(String contentId) throws PortalException {
		return (Content) session().get(Content.class, contentId);
	}

	public Content getContentByItemId(String itemId) throws PortalException {
		ContentVersion version = getContentVersionByItemId(itemId);
		return version == null ? null : version.getContentLocale().getContent();
	}

	public ContentVersion getContentVersionByItemId(String itemId) throws PortalException {
		return (ContentVersion) session().createQuery("from ContentVersion where itemId = :itemId").setString("itemId", itemId).uniqueResult();
	}

	/** Item ids of the versions published in the service instance. */
	@SuppressWarnings("unchecked")
	public List<String> getPublishedItemIds(String serviceInstanceId) throws PortalException {
		return session().createQuery("select distinct p.contentVersion.itemId from ContentPublication p join p.serviceInstanceIds si where p.published = :published and si = :si")
				.setBoolean("published", true)
				.setString("si", serviceInstanceId).list();
	}

	public void addContent(Content content) throws PortalException {
		Session session = session();
		session.save(content);
		for (ContentLocale contentLocale : content.getContentLocales()) {
			session.save(contentLocale);
			for (ContentVersion version : contentLocale.getVersions()) {
				if (version.getLastModifiedBy() == null && lumis.portal.authentication.SessionConfig.getCurrentSessionConfig() != null)
					version.setLastModifiedBy(lumis.portal.authentication.SessionConfig.getCurrentSessionConfig().getUserId());
				session.save(version);
				for (ContentPublication publication : version.getPublications())
					session.save(publication);
			}
		}
		session.flush();
	}

	/** Makes the row a new content of the service instance, with one version, published there when asked. */
	public void addContent(String itemId, String serviceInstanceId, Locale locale, boolean published) throws PortalException {
		Session session = session();
		Content content = new Content(newId(), serviceInstanceId);
		ContentLocale contentLocale = new ContentLocale(newId(), locale.toString(), content);
		ContentVersion version = new ContentVersion(newId(), itemId, contentLocale);
		version.setLastModifiedBy(lumis.portal.authentication.SessionConfig.getCurrentSessionConfig().getUserId());
		session.save(content);
		session.save(contentLocale);
		session.save(version);
		if (published)
			session.save(new ContentPublication(newId(), version, serviceInstanceId));
		session.flush();
	}
}
