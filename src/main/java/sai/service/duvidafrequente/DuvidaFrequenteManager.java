/*
 * Answers questions about the relations between Dúvida, Assunto and Categoria items for the
 * post-load processor and the action handler, and leaves the SQL to DuvidaFrequenteDaoJdbc. The
 * check methods throw a PortalException when related rows exist. The get methods return id
 * collections from the DAO. The Possui methods walk those ids and ask SaiContentManager whether
 * any of them is published in a service instance. Each call creates a new DAO and uses the
 * caller's transaction.
 */
package sai.service.duvidafrequente;

import java.util.Collection;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import sai.service.common.SaiContentManager;

public class DuvidaFrequenteManager {
	public static final String DUVIDAS_SOURCE_ID = "default";
	
	/**
	 * Throws when the DAO finds any Assunto id under the given Categoria id; an empty collection
	 * lets the call return normally.
	 */
	public void checkAssuntoIdByCategoriaId(SessionConfig sessionConfig, String codId, ITransaction transaction) throws PortalException {
		DuvidaFrequenteDaoJdbc duvidaFrequenteDaoJdbc = new DuvidaFrequenteDaoJdbc();

		Collection<String> codIds = duvidaFrequenteDaoJdbc.getAssuntoIdByCategoriaId(codId, transaction);

		if (!codIds.isEmpty()) {
			throw new PortalException("Existem Tópicos cadastrados para este(s) Assunto(s)!");
		}
	}

	/**
	 * Performs the same check one level down: any Dúvida id under the given Assunto id makes this
	 * method throw.
	 */
	public void checkDuvidaIdByAssuntoId(SessionConfig sessionConfig, String codId, ITransaction transaction) throws PortalException {
		DuvidaFrequenteDaoJdbc duvidaFrequenteDaoJdbc = new DuvidaFrequenteDaoJdbc();

		Collection<String> codIds = duvidaFrequenteDaoJdbc.getDuvidaIdByAssuntoId(codId, transaction);

		if (!codIds.isEmpty()) {
			throw new PortalException("Existem Dúvidas cadastradas para este(s) Tópico(s)!");
		}
	}
	
	public Collection<String> getDuvidasByAssuntoId(String assuntoId, ITransaction transaction) throws PortalException {
		return new DuvidaFrequenteDaoJdbc().getDuvidaIdByAssuntoId(assuntoId, transaction);
	}
	
	public Collection<String> getDuvidasByCategoriaId(String categoriaId, ITransaction transaction) throws PortalException {
		return new DuvidaFrequenteDaoJdbc().getDuvidaIdByCategoriaId(categoriaId, transaction);
	}

	/**
	 * Returns true at the first Dúvida of the Assunto that is published for serviceInstanceId, and
	 * false when none is, including when the Assunto has no Dúvidas. Example: given ids [d1, d2]
	 * where only d2 is published, d1 is checked first, then d2, and the method returns true.
	 */
	public boolean assuntoPossuiDuvidasPublicadas(String assuntoId, String serviceInstanceId, SessionConfig sessionConfig, ITransaction transaction) throws PortalException {
		SaiContentManager saiContentManager = new SaiContentManager();
		
		for (String duvidaId : getDuvidasByAssuntoId(assuntoId, transaction)) {
			if(saiContentManager.isPublishedByItemIdAndServiceInstanceId(duvidaId, serviceInstanceId, transaction)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Walks the ids the same way as above, but starts from the Dúvida ids of a Categoria instead
	 * of an Assunto.
	 */
	public boolean categoriaPossuiDuvidasPublicadas(String categoriaId, String serviceInstanceId, SessionConfig sessionConfig, ITransaction transaction) throws PortalException {
		SaiContentManager saiContentManager = new SaiContentManager();
		
		for (String duvidaId : getDuvidasByCategoriaId(categoriaId, transaction)) {
			if(saiContentManager.isPublishedByItemIdAndServiceInstanceId(duvidaId, serviceInstanceId, transaction)){
				return true;
			}
		}
		return false;
	}
}
