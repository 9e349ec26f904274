/*
 * Keeps a single active item among a service instance's published content. When the flag is
 * active, it finds the active version for the given item's content locale and, if that version is
 * published in the instance, marks every other published version in the session locale inactive
 * via RevistaDaoJdbc. All work shares the caller's transaction.
 */
package sai.service.revista;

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

public class RevistaManager{


	/**
	 * FLG_ATIVO column values: "S" for active and "N" for inactive. getValue is package-private
	 * and is also read by RevistaDaoJdbc.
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
	
		// A null flag or one other than "S" leaves everything unchanged.
		if(FLAG_ATIVO.ATIVO.getValue().equals(flagAtivo)){
			if (oldItemId == null || "".equals(oldItemId)){
				throw new PortalException("Item Id nulo!");
			}
		
			SaiContentManager saiContentManager = new SaiContentManager();			
			
			IContentManager contentManager = ContentManagerFactory.getContentManager();
			ContentLocale contentLocale = contentManager.getContentVersionByItemId(oldItemId).getContentLocale();
			// The id kept active comes from the content locale's active version, not necessarily
			// from oldItemId itself.
			String newItemId = contentLocale.getActiveVersion().getItemId();
			if (newItemId == null) {
				throw new PortalException("ItemId não encontrado.");
			}
			
			// Nothing is deactivated unless the kept item is published in this instance.
			if (saiContentManager.isPublishedByItemIdAndServiceInstanceId(newItemId, serviceInstanceId, transaction)){
			
				Collection<String> ids =  saiContentManager.getContentIdsByServiceInstance(serviceInstanceId, transaction);
				RevistaDaoJdbc daoJdbc = new RevistaDaoJdbc();
				Locale locale = SessionConfig.getCurrentSessionConfig().getLocale();
				for (String id : ids) {
					Collection<ContentVersion> versions = contentManager.getContent(id).getContentLocale(locale, true).getVersions();
					for (ContentVersion version : versions) {
						// Example: if versions X (kept) and Y (published) exist, only Y is set to
						// "N"; unpublished versions are untouched.
						if(!(newItemId.equals(version.getItemId())) && saiContentManager.isPublishedByItemIdAndServiceInstanceId(version.getItemId(), serviceInstanceId,transaction)){
							daoJdbc.setInactiveItem(version.getItemId(), transaction);
						}
					}
				}
			}
		}
			
	}
}
