/*
 * When an item is saved with the active flag, deactivates every other published version of the
 * service instance's content in the current session locale, so the saved item's active version is
 * the one left active. Lookups go through the portal content manager and SaiContentManager, and
 * the updates run through RelatorioAnualDaoJdbc in the caller's transaction.
 */
package sai.service.relatorioanual;

import java.util.Collection;
import java.util.Locale;

import lumis.content.ContentManagerFactory;
import lumis.content.core.ContentLocale;
import lumis.content.core.ContentVersion;
import lumis.content.core.IContentManager;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import sai.service.common.SaiContentManager;

public class RelatorioAnualManager{


	/**
	 * Values as stored in FLG_ATIVO: "S" for active and "N" for inactive. getValue is
	 * package-private so the DAO can reuse it.
	 */
	public static enum FLAG_ATIVO {
		ATIVO("S"), INATIVO("N");
		
		private String flag;
		private FLAG_ATIVO(String f) {
			this.flag = f;
		}
		String getValue() { return flag ; }
	}
	
	public void setOtherInactive(SessionConfig sessionConfig, String serviceInstanceId, String oldItemId, String flagAtivo, ITransaction transaction) throws PortalException {
	
		// Any other flag, including null, makes the whole call a no-op.
		if(FLAG_ATIVO.ATIVO.getValue().equals(flagAtivo)){
			if (oldItemId == null || "".equals(oldItemId)){
				throw new PortalException("Item Id nulo!");
			}
		
			SaiContentManager saiContentManager = new SaiContentManager();
			
			
			IContentManager contentManager = ContentManagerFactory.getContentManager();
			ContentLocale contentLocale = contentManager.getContentVersionByItemId(oldItemId).getContentLocale();
			// oldItemId may name any version; the active version of the same content locale
			// supplies the item id that is kept.
			String newItemId = contentLocale.getActiveVersion().getItemId();
			if (newItemId == null) {
				throw new PortalException("ItemId não encontrado.");
			}
			
			// If the kept item is not published in this service instance, nothing is deactivated.
			if (saiContentManager.isPublishedByItemIdAndServiceInstanceId(newItemId, serviceInstanceId, transaction)){
			
				Collection<String> ids =  saiContentManager.getContentIdsByServiceInstance(serviceInstanceId, transaction);
				RelatorioAnualDaoJdbc daoJdbc = new RelatorioAnualDaoJdbc();
				Locale locale = SessionConfig.getCurrentSessionConfig().getLocale();
				for (String id : ids) {
					Collection<ContentVersion> versions = contentManager.getContent(id).getContentLocale(locale, true).getVersions();
					for (ContentVersion version : versions) {
						// Example: versions A (kept), B (published) and C (unpublished) lead to
						// exactly one update, for B.
						if(!(newItemId.equals(version.getItemId())) && saiContentManager.isPublishedByItemIdAndServiceInstanceId(version.getItemId(), serviceInstanceId,transaction)){
							daoJdbc.setInactiveItem(version.getItemId(), transaction);
						}
					}
				}
			}
		}
			
	}
}
