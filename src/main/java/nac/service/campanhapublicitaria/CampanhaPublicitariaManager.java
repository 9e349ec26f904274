/*
 * Campaign rules built on the content API and the JDBC DAO. It blocks removal of campaigns that
 * still have files, looks up the campaign of a file, and moves files to a campaign's new item id
 * after publication. Files are stored against a version's item id, so they are re-pointed once
 * another version is active and published. getContentVersionIdPublicado supplies the previously
 * published id that updateCampanhaId later needs.
 */
package nac.service.campanhapublicitaria;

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

public class CampanhaPublicitariaManager
{

	/**
	 * Request attribute that carries the previously published item id from the capture step to the
	 * update step within one request.
	 */
	static final String PREVIOUSLY_PUBLISHED_ITEM_ID_REQUEST_ATTRIBUTE_NAME = "campanha.previouslyPublishedItemId";
	
	public CampanhaPublicitariaManager()
	{
	}
	
	/**
	 * Collects file ids across the item ids of every version in the session locale and throws if
	 * any version still has files. When there is no locale, there is nothing to check and no
	 * exception.
	 */
	public void checkArquivoIdByCampanhaId(SessionConfig sessionConfig, String campanhaId, ITransaction transaction) throws PortalException
	{
		CampanhaPublicitariaDaoJdbc campanhaPublicitariaDaoJdbc = new CampanhaPublicitariaDaoJdbc();
		Collection<String> arquivoIds = new ArrayList<>();
		IContentManager contentManager = ContentManagerFactory.getContentManager();
		Content content = contentManager.getContentByItemId(campanhaId);
		ContentLocale contentLocale = content.getContentLocale(sessionConfig.getLocale(), true);
		if (contentLocale != null)
		{
			for (ContentVersion contentVersion : contentLocale.getVersions())
			{
				arquivoIds.addAll(campanhaPublicitariaDaoJdbc.getArquivoIdByCampanhaId(contentVersion.getItemId(), transaction));
			}
		}
		
		if (!arquivoIds.isEmpty())
		{
			throw new PortalException("Existem arquivos cadastrados para essa(s) campanhas(s) publicitária(s)!");
		}
	}
	
	public CampanhaPublicitariaConfig getCampanhaByArquivoId(String arquivoId, ITransaction transaction) throws PortalException
	{
		CampanhaPublicitariaDaoJdbc campanhaPublicitariaDaoJdbc = new CampanhaPublicitariaDaoJdbc();
		return campanhaPublicitariaDaoJdbc.getCampanhaByArquivoId(arquivoId, transaction);
	}
	
	/**
	 * newCampanhaId is the item id of the active version in the locale that owns oldCampanhaId.
	 * Files are then moved from prevPublshItemId, and only when the new id is published in this
	 * service instance and a previous id was captured. Example: files on published version P, with
	 * new version N active and published, change from P to N.
	 */
	public void updateCampanhaId(String oldCampanhaId, SessionConfig sessionConfig, String serviceInstanceId, String sourceId, String prevPublshItemId, ITransaction transaction) throws PortalException
	{
		String newCampanhaId = null;
		IContentManager contentManager = ContentManagerFactory.getContentManager();
		
		ContentLocale contentLocale = contentManager.getContentVersionByItemId(oldCampanhaId).getContentLocale();
		newCampanhaId = contentLocale.getActiveVersion().getItemId();
		
		if (newCampanhaId == null)
			throw new PortalException("ItemId não encontrado.");
		
		// From here the old id means the previously published version; the argument only served to
		// find the locale.
		oldCampanhaId = prevPublshItemId;
		
		if (isCampanhaPublicada(newCampanhaId, serviceInstanceId, transaction) && oldCampanhaId != null)
		{
			CampanhaPublicitariaDaoJdbc campanhaPublicitariaDaoJdbc = new CampanhaPublicitariaDaoJdbc();
			campanhaPublicitariaDaoJdbc.updateCampanhaId(oldCampanhaId, newCampanhaId, transaction);
			
		}
	}
		
	/**
	 * Asks the shared content manager whether the item id is published for this service instance.
	 */
	public boolean isCampanhaPublicada(String campanhaId, String serviceInstanceId, ITransaction transaction) throws PortalException
	{
		return new SaiContentManager().isPublishedByItemIdAndServiceInstanceId(campanhaId, serviceInstanceId, transaction);
	}
	
	/**
	 * Returns the item id of the currently published version in the locale of the given item, or
	 * null when none is published.
	 */
	public String getContentVersionIdPublicado(String oldCampanhaId) throws PortalException
	{
		IContentManager contentManager = ContentManagerFactory.getContentManager();

		ContentLocale contentLocale = contentManager.getContentVersionByItemId(oldCampanhaId).getContentLocale();
		ContentVersion publishedVersion = contentLocale.getPublishedVersion();
		
		if (publishedVersion == null)
			return null;
		
		oldCampanhaId = publishedVersion.getItemId();
		return oldCampanhaId;
	}
	
}
