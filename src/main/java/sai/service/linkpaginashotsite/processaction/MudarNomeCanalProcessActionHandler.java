/*
 * Renames a portal channel and the first page found under it to a title from the request, then
 * rebuilds their friendly URLs. processAction runs under an impersonated session inside its own
 * transaction. It loads the channel and the page, reads the channel's current friendly path before
 * renaming, and updates both. It then deletes web resources under that old path, clears the cached
 * home channel, commits, and only after that has the URL manager create fresh resources. The
 * transaction and the impersonation are released in finally, even when a step fails.
 */
package sai.service.linkpaginashotsite.processaction;

import java.util.List;

import javax.persistence.Query;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.doui.source.field.ISourceField;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.channel.ChannelConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.manager.ManagerFactoryInternal;
import lumis.portal.page.PageConfig;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.url.IURLManager;
import lumis.portal.url.WebResource;

public class MudarNomeCanalProcessActionHandler extends ProcessActionHandler<Source<ISourceField>> {

	@Override
	public void processAction() throws PortalException {
		String channelId = this.douiContext.getRequest().getParameter("CHANEL_ID");
		String name = this.douiContext.getRequest().getParameter("TITULO");

		// When CHANEL_ID or TITULO is missing or empty, the action does nothing and adds no
		// response.
		if (null != channelId && !channelId.isEmpty() && null != name && !name.isEmpty()) {

			// Impersonates a fixed user id, so every channel and page operation below runs with
			// that session rather than the caller's.
			SessionConfig impersonateSessionConfig = ManagerFactory.getAuthenticationManager()
					.impersonate("00000000D00000000000000000000005");
			ITransaction impersonateTransaction = PortalTransactionFactory.createTransaction();

			try {
				impersonateTransaction.begin();

				ChannelConfig channelConfig = ManagerFactory.getChannelManager().get(impersonateSessionConfig, channelId, impersonateTransaction);
				PageConfig pageConfig = ManagerFactory.getPageManager().getFirstPageByChannelIdRecursively(impersonateSessionConfig, channelId, impersonateTransaction);

				// This is read before setName so that the friendly path of the old name is the one
				// erased; AUTO creates the resource if none exists yet.
				String friendlyPath = ManagerFactoryInternal.getURLManager().getWebResourceByDynamicPath("/main.jsp?lumChannelId=" + channelId, IURLManager.CreateStrategy.AUTO).getFriendlyPath();

				channelConfig.setName(name);
				pageConfig.setName(name);

				ManagerFactory.getChannelManager().update(impersonateSessionConfig, channelConfig, impersonateTransaction);

				ManagerFactory.getPageManager().update(impersonateSessionConfig, pageConfig, impersonateTransaction);

				this.eraseWebResources(friendlyPath);

				String serviceInstanceId = this.douiContext.getRequest().getServiceInstanceConfig().getId();

				// The home channel id comes from the HOME_CHANNEL_ID property, read with the
				// handler's own session and transaction rather than the impersonated ones.
				String homeChannelId = ManagerFactory.getServiceInstanceManager().getCustomProperty(this.sessionConfig, serviceInstanceId, "HOME_CHANNEL_ID", this.transaction);

				ManagerFactory.getChannelManager().clearCache(impersonateSessionConfig, homeChannelId, impersonateTransaction);

				impersonateTransaction.commit();

				// This runs after commit so the regenerated friendly URLs come from the committed
				// new names; the returned resources are discarded.
				ManagerFactoryInternal.getURLManager().getWebResourceByDynamicPath("/main.jsp?lumChannelId=" + channelId, IURLManager.CreateStrategy.AUTO);
				ManagerFactoryInternal.getURLManager().getWebResourceByDynamicPath("/main.jsp?lumPageId=" + pageConfig.getId(), IURLManager.CreateStrategy.AUTO);

			} catch (Exception e) {
				// Every failure, including a PortalException, is rewrapped; commit is skipped and
				// finally still disposes the transaction.
				throw new PortalException(e.getMessage(), e);
			} finally {
				impersonateTransaction.dispose();
				ManagerFactory.getAuthenticationManager().endImpersonation(impersonateSessionConfig);
			}

			this.addDefaultResponse();
		}
	}

	/**
	 * Matches by prefix, so a path such as /a/canal matches itself and everything starting with
	 * it, like /a/canal/sub. Each hit is re-fetched by id with find so that remove gets an entity
	 * managed by the same entity manager.
	 */
	private void eraseWebResources(String friendlyPath) {
		Query query = ManagerFactory.getEntityManager()
				.createQuery("SELECT w FROM WebResource w WHERE w.friendlyPath LIKE :friendlyPath");
		query.setParameter("friendlyPath", friendlyPath + "%");
		List<WebResource> listWebResources = query.getResultList();
		for (WebResource webResource : listWebResources) {
			WebResource webResourceEntity = ManagerFactory.getEntityManager().find(WebResource.class,
					webResource.getId());
			ManagerFactory.getEntityManager().remove(webResourceEntity);
		}
	}

}
