/*
 * Links campaign content versions to their attached files through the content manager and the JDBC
 * DAO. It refuses campaigns whose versions still have files. After publishing, it moves files from
 * the previously published version's item id to the active version's id.
 */
package sai.service.campanhapublicitaria;

import java.util.ArrayList;
import java.util.Collection;

import lumis.content.ContentManagerFactory;
import lumis.content.core.Content;
import lumis.content.core.ContentLocale;
import lumis.content.core.ContentVersion;
import lumis.content.core.IContentManager;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import sai.service.common.SaiContentManager;

public class CampanhaPublicitariaManager {

	/**
	 * Request attribute key written by one action and read back by the update action in the same
	 * request.
	 */
	static final String PREVIOUSLY_PUBLISHED_ITEM_ID_REQUEST_ATTRIBUTE_NAME = "campanha.previouslyPublishedItemId";
	
	/**
	 * Collects file ids over every version in the campaign's content locale and throws if any were
	 * found, so a campaign passes only when none of its versions has files.
	 */
	public void checkArquivoIdByCampanhaId(SessionConfig sessionConfig, String campanhaId, ITransaction transaction) throws PortalException {
		
		CampanhaPublicitariaDaoJdbc campanhaPublicitariaDaoJdbc = new CampanhaPublicitariaDaoJdbc();
		Collection<String> arquivoIds = new ArrayList<String>();
		
		Content content = ContentManagerFactory.getContentManager().getContentByItemId(campanhaId);
		ContentLocale contentLocale = content.getContentLocale(sessionConfig.getLocale(), true);

		// With no locale for the session, no version is checked and the method returns without
		// error.
		if(contentLocale != null) {
			for(ContentVersion contentVersion : contentLocale.getVersions()){
				arquivoIds.addAll(campanhaPublicitariaDaoJdbc.getArquivoIdByCampanhaId(contentVersion.getItemId(), transaction));   
			}
		}

		if(!arquivoIds.isEmpty()) {
			throw new PortalException("Existem arquivos cadastrados para essa(s) campanhas(s) publicitária(s)!");
		}
	}
	
	public CampanhaPublicitariaConfig getCampanhaByArquivoId(String arquivoId, ITransaction transaction) throws PortalException {
		
		CampanhaPublicitariaDaoJdbc campanhaPublicitariaDaoJdbc = new CampanhaPublicitariaDaoJdbc();
		return campanhaPublicitariaDaoJdbc.getCampanhaByArquivoId(arquivoId, transaction);
	}
	
	public void updateCampanhaId(String oldCampanhaId, SessionConfig sessionConfig, String serviceInstanceId, String sourceId,
			String prevPublshItemId, ITransaction transaction) throws PortalException{
		
		String newCampanhaId = null;
		
		IContentManager contentManager = ContentManagerFactory.getContentManager();
		// oldCampanhaId only locates the content locale here; it is overwritten below by
		// prevPublshItemId.
		ContentLocale contentLocale =  contentManager.getContentVersionByItemId(oldCampanhaId).getContentLocale();
		
		newCampanhaId = contentLocale.getActiveVersion().getItemId();
		
		if (newCampanhaId == null){
			throw new PortalException("ItemId não encontrado.");
		}
		
		oldCampanhaId = prevPublshItemId;
		
		// Files move only when the active version is published in this service instance and a
		// previous id was supplied. With previous id A and active id B, rows pointing at A are
		// re-pointed to B.
		if(this.isCampanhaPublicada(newCampanhaId, serviceInstanceId, transaction) && oldCampanhaId != null){
		
			CampanhaPublicitariaDaoJdbc campanhaPublicitariaDaoJdbc = new CampanhaPublicitariaDaoJdbc();
			campanhaPublicitariaDaoJdbc.updateCampanhaId(oldCampanhaId, newCampanhaId, transaction);
		}
	}
	
	public boolean isCampanhaPublicada(String campanhaId, String serviceInstanceId, ITransaction transaction) throws PortalException{
		return new SaiContentManager().isPublishedByItemIdAndServiceInstanceId(campanhaId, serviceInstanceId, transaction);
	}
	
	/**
	 * Returns the item id of the published version in the given item's locale, or null when
	 * nothing is published.
	 */
	public String getContentVersionIdPublicado(String oldCampanhaId) throws PortalException{
		IContentManager contentManager = ContentManagerFactory.getContentManager();
		ContentLocale contentLocale =  contentManager.getContentVersionByItemId(oldCampanhaId).getContentLocale();
		ContentVersion publishedVersion = contentLocale.getPublishedVersion();
		if(publishedVersion == null) {
			return null;
		}
		oldCampanhaId = publishedVersion.getItemId();
		return oldCampanhaId;
	}
}
