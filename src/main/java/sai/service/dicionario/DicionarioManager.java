/*
 * Validates and coordinates Dicionário operations for the action handler and the post-load
 * processor, and leaves the SQL to DicionarioDaoJdbc. One path stores the upper-cased first letter
 * of a title on the active version of a content item. The other paths fetch the Dicionário ids of
 * a Tipo, then either refuse when any exist or report whether any of them is published in a given
 * service instance. Each method creates its own DAO and passes the caller's transaction through.
 */
package sai.service.dicionario;

import java.util.Collection;

import lumis.content.ContentManagerFactory;
import lumis.content.core.ContentLocale;
import lumis.content.core.IContentManager;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import sai.service.common.SaiContentManager;

public class DicionarioManager {

	public void setPrimeiraLetra(SessionConfig sessionConfig, String sourceId, String serviceInstanceId, String codId, String Titulo, ITransaction transaction) throws PortalException {
		if(codId == null || "".equals(codId)) throw new PortalException("Item Id nulo!");
		if(Titulo == null || "".equals(Titulo)) throw new PortalException("Titulo nulo!");
		
		IContentManager contentManager = ContentManagerFactory.getContentManager();
		
		// The given id may belong to any version of the content; it is replaced by the item id of
		// the ContentLocale's active version, so the letter is written on that version's row.
		ContentLocale contentLocale = contentManager.getContentVersionByItemId(codId).getContentLocale();
		codId = contentLocale.getActiveVersion().getItemId();
		
		// Example: a Titulo of "abacate" yields "A". The checks above guarantee at least one
		// character, so substring(0, 1) always has a character to take.
		String primeiraLetra = Titulo.substring(0, 1).toUpperCase();
		
		DicionarioDaoJdbc dicionarioDaoJdbc = new DicionarioDaoJdbc();
		dicionarioDaoJdbc.setPrimeiraLetra(codId, primeiraLetra, transaction);
	}

	/**
	 * Acts as a guard: it throws PortalException when any Dicionário row has codId as its
	 * COD_TIPO, and returns normally when there are none.
	 */
	public void checkDicionarioIdByTipoId(SessionConfig sessionConfig, String codId, ITransaction transaction) throws PortalException {
		DicionarioDaoJdbc dicionarioDaoJdbc = new DicionarioDaoJdbc();

		Collection<String> codIds = dicionarioDaoJdbc.getDicionarioIdByTipoId(codId, transaction);

		if (!codIds.isEmpty()) {
			throw new PortalException("Existem Dicionários cadastradas para este(s) Tipo(s)!");
		}
	}

	public boolean tipoPossuiDicionariosCadastrados(String tipoId, String serviceInstanceId, SessionConfig sessionConfig, ITransaction transaction) throws PortalException {
		DicionarioDaoJdbc dicionarioDaoJdbc = new DicionarioDaoJdbc();
		Collection<String> dicionarioIdList = dicionarioDaoJdbc.getDicionarioIdByTipoId(tipoId, transaction);

		// Returns early, before any SaiContentManager is created, when the Tipo has no Dicionário
		// rows.
		if(dicionarioIdList == null || dicionarioIdList.isEmpty()) return false;
		
		SaiContentManager saiContentManager = new SaiContentManager();
		// Checks ids in the order the query returned them and returns true at the first one
		// published for serviceInstanceId, so the ids after it are not checked.
		for (String dicionarioId : dicionarioIdList) {
			if(saiContentManager.isPublishedByItemIdAndServiceInstanceId(dicionarioId, serviceInstanceId, transaction)){
				return true;
			}
		}
		return false;
	}

}
