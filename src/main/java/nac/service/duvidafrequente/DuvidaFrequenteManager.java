/*
 * Answers two kinds of questions about related frequent-question records. The check methods throw
 * a PortalException when DuvidaFrequenteDaoJdbc returns any related id for the given code. The
 * *PossuiDuvidasPublicadas methods report whether at least one duvida id found for an assunto or
 * categoria is published in a given service instance, according to SaiContentManager. Each method
 * builds its own DAO and content manager, so the class keeps no state and all database work runs
 * on the caller's transaction.
 */
package nac.service.duvidafrequente;

import java.util.Collection;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import sai.service.common.SaiContentManager;

public class DuvidaFrequenteManager {
	public static final String DUVIDAS_SOURCE_ID = "default";

	public void checkAssuntoIdByCategoriaId(SessionConfig sessionConfig,
			String codId, ITransaction transaction) throws PortalException {
		DuvidaFrequenteDaoJdbc duvidaFrequenteDaoJdbc = new DuvidaFrequenteDaoJdbc();
		Collection<String> codIds = duvidaFrequenteDaoJdbc
				.getAssuntoIdByCategoriaId(codId, transaction);

		// One related id is enough to throw. An empty collection lets the call return normally, so
		// the caller's action goes on.
		if (!codIds.isEmpty()) {
			throw new PortalException("Existem T\u00f3picos cadastrados para este(s) Assunto(s)!");
		}
	}

	public void checkDuvidaIdByAssuntoId(SessionConfig sessionConfig,
			String codId, ITransaction transaction) throws PortalException {
		DuvidaFrequenteDaoJdbc duvidaFrequenteDaoJdbc = new DuvidaFrequenteDaoJdbc();
		Collection<String> codIds = duvidaFrequenteDaoJdbc
				.getDuvidaIdByAssuntoId(codId, transaction);
		
		if (!codIds.isEmpty()) {
			throw new PortalException("Existem D\u00favidas cadastradas para este(s) T\u00f3pico(s)!");
		}
	}
	
	public Collection<String> getDuvidasByAssuntoId(String assuntoId, ITransaction transaction) throws PortalException {
		DuvidaFrequenteDaoJdbc duvidaFrequenteDaoJdbc = new DuvidaFrequenteDaoJdbc();
		return duvidaFrequenteDaoJdbc.getDuvidaIdByAssuntoId(assuntoId, transaction);
	}

	public Collection<String> getDuvidasByCategoriaId(String categoriaId, ITransaction transaction) throws PortalException {
		DuvidaFrequenteDaoJdbc duvidaFrequenteDaoJdbc = new DuvidaFrequenteDaoJdbc();
		return duvidaFrequenteDaoJdbc.getDuvidaIdByCategoriaId(categoriaId, transaction);
	}
	
	public boolean assuntoPossuiDuvidasPublicadas(String assuntoId, String serviceInstanceId, SessionConfig sessionConfig, ITransaction transaction) throws PortalException {
		SaiContentManager saiContentManager = new SaiContentManager();
		
		Collection<String> duvidas = getDuvidasByAssuntoId(assuntoId, transaction);
		for(String duvidaId: duvidas) {
			// The loop stops at the first published duvida. With ids [a, b, c] where only b is
			// published, the method returns true and c is never checked. An empty collection falls
			// through to false.
			if(saiContentManager.isPublishedByItemIdAndServiceInstanceId(duvidaId, serviceInstanceId, transaction))
				return true;
		}
		
		return false;
	}
	
	public boolean categoriaPossuiDuvidasPublicadas(String categoriaId, String serviceInstanceId, SessionConfig sessionConfig, ITransaction transaction) throws PortalException {
		SaiContentManager saiContentManager = new SaiContentManager();
		
		Collection<String> duvidas = getDuvidasByCategoriaId(categoriaId, transaction);
		for(String duvidaId: duvidas) {
			if(saiContentManager.isPublishedByItemIdAndServiceInstanceId(duvidaId, serviceInstanceId, transaction))
				return true;
		}
		
		return false;
	}
}
