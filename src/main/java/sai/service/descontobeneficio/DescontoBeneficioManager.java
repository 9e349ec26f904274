/*
 * Attaches UF codes to a discount-benefit content item and removes them again, working through the
 * portal content manager and DescontoBeneficioDaoJdbc. Each method starts from an item id, finds
 * the content locale that owns that version, and then writes rows inside the caller's transaction.
 * Updating writes against the active version's item id. Deleting covers the item id of every
 * version of the locale.
 */
package sai.service.descontobeneficio;

import java.util.Collection;

import lumis.content.ContentManagerFactory;
import lumis.content.core.ContentLocale;
import lumis.content.core.ContentVersion;
import lumis.content.core.IContentManager;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public class DescontoBeneficioManager
{
	//-------------------------------------------------------------------------
	// Metodos Publicos
	//-------------------------------------------------------------------------

	public void updateDescontoBeneficioId(String oldDescontoBeneficioId, Collection<String> ufs, SessionConfig sessionConfig, java.lang.String serviceInstanceId, java.lang.String sourceId, ITransaction transaction)
		throws PortalException
	{

		String newDescontoBeneficioId = null;

		IContentManager contentManager = ContentManagerFactory.getContentManager();
		// Going through the locale lets the caller pass the id of any version of the content, not
		// just the current one.
		ContentLocale contentLocale = contentManager.getContentVersionByItemId(oldDescontoBeneficioId).getContentLocale();
		// UFs are stored under the active version's item id, which can differ from the id the
		// request sent.
		newDescontoBeneficioId = contentLocale.getActiveVersion().getItemId();

		// Without an item id there is nothing to attach rows to, so this stops before any insert.
		if(newDescontoBeneficioId == null)
			throw new PortalException("ItemId não encontrado.");

		DescontoBeneficioDaoJdbc descontoBeneficioDaoJdbc = new DescontoBeneficioDaoJdbc();

		// Writes one row per UF, in the order of the collection. An empty collection writes
		// nothing.
		for(String uf : ufs)
		{
			descontoBeneficioDaoJdbc.addUf(newDescontoBeneficioId, uf, transaction);
		}

	}

	public void deleteUfs(String descontoBeneficioId, SessionConfig sessionConfig, java.lang.String serviceInstanceId, java.lang.String sourceId, ITransaction transaction)
		throws PortalException
	{
		if(descontoBeneficioId == null)
			throw new PortalException("ItemId não encontrado.");


		IContentManager contentManager = ContentManagerFactory.getContentManager();
		ContentLocale contentLocale = contentManager.getContentVersionByItemId(descontoBeneficioId).getContentLocale();
		Collection<ContentVersion> versions = contentLocale.getVersions();

		DescontoBeneficioDaoJdbc descontoBeneficioDaoJdbc = new DescontoBeneficioDaoJdbc();

		// Deleting by every version's item id also removes rows attached to a version that has
		// since stopped being the active one.
		for (ContentVersion version : versions) {
			descontoBeneficioDaoJdbc.deleteUfsByDescontoBeneficioId(version.getItemId(), transaction);
		}
	}

}
