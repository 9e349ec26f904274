package saude.service.common.error;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.channel.ChannelConfig;
import lumis.portal.manager.ManagerFactory;

/**
 * Finds the error page of a channel of the health portal: the channel's property bag, or the nearest
 * parent's, names it under PAGINA_ERRO (as nac.service.redirecionador.RedirectionManager does for
 * the brokers' pages).
 */
public class RedirectionPageManager {

	private static final String PAGINA_ERRO = "PAGINA_ERRO";

	/** @return the page id, or null when no channel up the tree names one */
	public String getPageIdByChannelId(String channelId) throws PortalException {
		for (String id = channelId; id != null;) {
			ChannelConfig channel = ManagerFactory.getChannelManager().get(SessionConfig.getCurrentSessionConfig(), id, null);
			if (channel.getPropertyBagId() != null) {
				String pageId = ManagerFactory.getPropertyBagManager().get(channel.getPropertyBagId()).getValue(PAGINA_ERRO, null);
				if (pageId != null)
					return pageId;
			}
			id = channel.getParentId();
		}
		return null;
	}
}
