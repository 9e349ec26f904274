/*
 * Content-management helpers for three linked service kinds. Two check methods refuse an action
 * while a tipo1 or tipo2 item still has child rows, gathering ids across every version in the
 * session locale. Two update methods pass a previously published item id and the new active
 * version's item id to the DAO, and do nothing when the previous id is null. Two lookups return a
 * published item id, either by name or from a version item id.
 */
package sai.service.servicosonline;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import lumis.content.ContentManagerFactory;
import lumis.content.core.Content;
import lumis.content.core.ContentLocale;
import lumis.content.core.ContentVersion;
import lumis.content.core.IContentManager;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import sai.service.common.SaiContentManager;

public class ServicosOnlineManager {

	/**
	 * Request attribute names under which the process action handler stores a published item id
	 * before an update and later reads it back.
	 */
	static final String TIPO1_PUBLISHED_ITEM_ID_ATTRIBUTE_NAME = "servOnline.tipo1PublshdItemId";
	static final String TIPO2_PUBLISHED_ITEM_ID_ATTRIBUTE_NAME = "servOnline.tipo2PublshdItemId";
	public static final String TIPO1_SOURCE_ID = "tipo1";

    /**
     * Throws when any version of the given tipo1 content in the session locale has tipo2 ids
     * returned by the DAO. An unknown item id or a missing locale passes without error.
     */
    public void checkTipo2IdByTipo1Id(SessionConfig sessionConfig, String codId, ITransaction transaction) throws PortalException
    {

    	ServicosOnlineDaoJdbc servicosOnlineDaoJdbc = new ServicosOnlineDaoJdbc();
		Collection<String> codIds = new ArrayList<String>();

		Content content = ContentManagerFactory.getContentManager().getContentByItemId(codId);
		if (content != null)
		{
			ContentLocale contentLocale = content.getContentLocale(sessionConfig.getLocale(), true);

			if(contentLocale != null)
			{
				for(ContentVersion contentVersion : contentLocale.getVersions())
				{
					// Each version has its own item id, so children linked to any version of the
					// content block the action.
					codIds.addAll(servicosOnlineDaoJdbc.getTipo2IdByTipo1Id(contentVersion.getItemId(), transaction));
				}
			}
		}

		// Only emptiness matters; the collected ids are not included in the message.
		if(!codIds.isEmpty())
		{
			throw new PortalException("Existem servi\u00e7os tipo 2 cadastrados para este(s) Tipo(s)!");
		}
    }

    /**
     * Same rule one level down: tipo2 content that has tipo3 ids is refused.
     */
    public void checkTipo3IdByTipo2Id(SessionConfig sessionConfig, String codId, ITransaction transaction) throws PortalException
    {

    	ServicosOnlineDaoJdbc servicosOnlineDaoJdbc = new ServicosOnlineDaoJdbc();
		Collection<String> codIds = new ArrayList<String>();

		Content content = ContentManagerFactory.getContentManager().getContentByItemId(codId);
		if (content != null)
		{
			ContentLocale contentLocale = content.getContentLocale(sessionConfig.getLocale(), true);

			if(contentLocale != null)
			{
				for(ContentVersion contentVersion : contentLocale.getVersions())
				{
					codIds.addAll(servicosOnlineDaoJdbc.getTipo3IdByTipo2Id(contentVersion.getItemId(), transaction));
				}
			}
		}

		if(!codIds.isEmpty())
		{
			throw new PortalException("Existem servi\u00e7os tipo 3 cadastrados para este(s) Tipo(s)!");
		}
    }



	/**
	 * Atualiza a chave primária nas tabelas relacionadas quando da Alteração da chave primária na tabela tipo1.
	 *
	 * @param oldTipo1Id
	 * @param sessionConfig
	 * @param serviceInstanceId
	 * @param sourceId
	 * @param prevPublshdItemId
	 * @param transaction
	 * @throws PortalException
	 */
	public void updateTipo1Id(String oldTipo1Id, SessionConfig sessionConfig, String serviceInstanceId, String sourceId, String prevPublshdItemId, ITransaction transaction) throws PortalException
	{

		String newTipo1Id = null;

		IContentManager contentManager = ContentManagerFactory.getContentManager();
		// oldTipo1Id must be a version item id. The chained calls assume the version, its locale
		// and an active version all exist.
		ContentLocale contentLocale = contentManager.getContentVersionByItemId(oldTipo1Id).getContentLocale();
		newTipo1Id = contentLocale.getActiveVersion().getItemId();

		if(newTipo1Id == null)
			throw new PortalException("ItemId não encontrado.");

		// The DAO update runs only when the new active version is published in this service
		// instance and a previous published id was supplied. For example, previous X and new Y,
		// with Y published, calls the DAO with X and Y; otherwise nothing changes.
		if(new SaiContentManager().isPublishedByItemIdAndServiceInstanceId(newTipo1Id, serviceInstanceId, transaction) && prevPublshdItemId != null)
		{

			//AtualizarDB
			ServicosOnlineDaoJdbc servicosOnlineDaoJdbc = new ServicosOnlineDaoJdbc();
			servicosOnlineDaoJdbc.updateTipo1Id(prevPublshdItemId, newTipo1Id, transaction);
		}

	}

	/**
	 * Atualiza a chave primária nas tabelas relacionadas quando da Alteração da chave primária na tabela tipo2.
	 *
	 * @param oldTipo2Id
	 * @param sessionConfig
	 * @param serviceInstanceId
	 * @param sourceId
	 * @param prevPublshdItemId
	 * @param transaction
	 * @throws PortalException
	 */
	public void updateTipo2Id(String oldTipo2Id, SessionConfig sessionConfig, String serviceInstanceId, String sourceId, String prevPublshdItemId, ITransaction transaction) throws PortalException
	{

		String newTipo2Id = null;

		IContentManager contentManager = ContentManagerFactory.getContentManager();
		// Unlike updateTipo1Id, the lookup starts from the content by item id and takes the locale
		// from SessionConfig.getCurrentSessionConfig() rather than from the sessionConfig
		// argument.
		Locale locale = SessionConfig.getCurrentSessionConfig().getLocale();
		newTipo2Id = contentManager.getContentByItemId(oldTipo2Id).getContentLocale(locale, true).getActiveVersion().getItemId();

		if(newTipo2Id == null)
			throw new PortalException("ItemId não encontrado.");

		if(new SaiContentManager().isPublishedByItemIdAndServiceInstanceId(newTipo2Id, serviceInstanceId, transaction) && prevPublshdItemId != null)
		{
			//AtualizarDB
			ServicosOnlineDaoJdbc servicosOnlineDaoJdbc = new ServicosOnlineDaoJdbc();
			servicosOnlineDaoJdbc.updateTipo2Id(prevPublshdItemId, newTipo2Id, transaction);
		}
	}

	/**
	 * Among the ids the DAO returns for name, returns the item id of the most recently modified
	 * version that is published in the given instance.
	 */
	public String getTipo1IdByName(String name, String serviceInstanceId, SessionConfig sessionConfig, ITransaction transaction) throws PortalException
	{
		Collection<String> idList = new ServicosOnlineDaoJdbc().getTipo1IdByName(name, transaction);
		IContentManager contentManager = ContentManagerFactory.getContentManager();

		SaiContentManager saiContentManager = new SaiContentManager();

		ContentVersion version0 = null;
		ContentVersion version1 = null;

		for(String id : idList)
		{
			if(saiContentManager.isPublishedByItemIdAndServiceInstanceId(id, serviceInstanceId, transaction))
			{
				version0 = contentManager.getContentVersionByItemId(id);
				if(version1 != null)
				{
					// The comparison is strictly greater, so on equal timestamps the id that came
					// earlier from the DAO wins. For example, A at 10:00 and B at 11:00, both
					// published, give B.
					if(version0.getLastModifiedDateTime().compareTo(version1.getLastModifiedDateTime()) > 0)
					{
						version1 = version0;
					}
				} else
				{
					version1 = version0;
				}
			}
		}

		if(version1 != null)
		{
			return version1.getItemId();
		}
		// Null when no candidate is published in this instance, including when the DAO returns
		// nothing.
		return null;
	}

	public String getPublishedItemIdByItemId(String itemId) throws PortalException
	{

	    // Goes from a version item id to its locale's published version, giving null when nothing
	    // is published in that locale. The chain assumes the item id exists.
	    ContentVersion publishedVersion = ContentManagerFactory.getContentManager().getContentVersionByItemId(itemId).getContentLocale().getPublishedVersion();

	    if(publishedVersion != null)
	    {
		    	return publishedVersion.getItemId();
	    }

		return null;
	}
	}
