package nac.service.redirecionador;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.channel.ChannelConfig;
import lumis.portal.manager.ManagerFactory;

/**
 * Finds the page a channel sends its users to after login, logout, a registration-data or
 * password change: the channel's property bag names it under the type's name.
 */
public class RedirectionManager
{
	public enum TIPO
	{
		PAGINA_LOGADO, PAGINA_NAO_LOGADO, PAGINA_ALT_DADOS_CADASTRAIS, PAGINA_TROCA_SENHA, PAGINA_RESULTADO_TROCA_SENHA
	}

	/**
	 * @param searchParents when the channel names no such page, look in its parent channels
	 * @return the page id, or null when no channel names one
	 */
	public String getPageIdByChannelId( String channelId, TIPO tipo, boolean searchParents ) throws PortalException
	{
		SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();
		while ( channelId != null )
		{
			ChannelConfig channelConfig = ManagerFactory.getChannelManager().get( sessionConfig, channelId, null );
			String pageId = channelConfig.getPropertyBagId() == null ? null
					: ManagerFactory.getPropertyBagManager().get( channelConfig.getPropertyBagId() ).getValue( tipo.name(), null );
			if ( pageId != null || !searchParents )
				return pageId;
			channelId = channelConfig.getParentId();
		}
		return null;
	}
}
