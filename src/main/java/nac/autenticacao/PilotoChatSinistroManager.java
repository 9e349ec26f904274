/*
 * Decides whether a producer code is in the chat pilot by parsing it as a long and looking it up
 * in the NUM_EV values of SASNAC_ACESSO_CHAT_SINISTRO. The set is loaded once and kept in a
 * PortalCache entry with a maximum age of 86400 seconds, so changes to the table show up only
 * after the entry is reloaded. Both the cache and its entry are created lazily with double-checked
 * locking on the singleton.
 */
package nac.autenticacao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.HashSet;

import lumis.portal.cache.PortalCache;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.portal.transaction.ITransaction;

import org.apache.log4j.Logger;

public class PilotoChatSinistroManager {
	
	private static PilotoChatSinistroManager instance;
	
	private static final String CHAT_SINISTRO_CACHE = "nac.login.chatSinistro";
	private static final String CHAT_SINISTRO_CACHE_KEY = "nac.login.chatSinistro.evs";
	private static final int MAX_AGE_CHAT_SINISTRO_CACHE = 86400;
	
	private static Logger logger = Logger.getLogger("lumis");
	
	public static PilotoChatSinistroManager getInstance() {
		if(PilotoChatSinistroManager.instance == null)
			PilotoChatSinistroManager.instance = new PilotoChatSinistroManager();
		return PilotoChatSinistroManager.instance;
	}
	
	/**
	 * Validar se EV esta incluida no piloto de Chat sinistro
	 * @param codigoProdutor
	 * @param transaction
	 * @return boolean
	 */
	public boolean isIncluidoPiloto(String codigoProdutor, ITransaction transaction) {
		long parsedEv;
		try {
			// A non-numeric code such as "12A" throws NumberFormatException, and so do cache or
			// database errors. Each is caught and logged, and the method answers false.
			parsedEv = Long.parseLong(codigoProdutor);
			Collection<Long> evsAceitas = getEvsAceitasCache(transaction);
			return evsAceitas.contains(parsedEv);				
		} catch (Exception e) {
			logger.error("Erro ao verificar EV no piloto - EV:" + codigoProdutor, e);
		}
		return false;

	}	
	
	@SuppressWarnings("unchecked")
	private Collection<Long> getEvsAceitasCache(ITransaction transaction) throws Exception {
		// Consulta cache
		PortalCache<Collection<Long>> cache = PortalCache.getCache(CHAT_SINISTRO_CACHE);

		// Checks again inside the lock so concurrent first calls create the cache only once.
		if (cache == null) {
			synchronized (this) {
				cache = PortalCache.getCache(CHAT_SINISTRO_CACHE);
				if (cache == null) {
					cache = new PortalCache(CHAT_SINISTRO_CACHE);
					cache.setMaxAgeSeconds(MAX_AGE_CHAT_SINISTRO_CACHE);
				}
			}
		}

		// Busca a lista de EVs aceitas no piloto dentro do cache
		Collection<Long> evsAceitas = cache.get(CHAT_SINISTRO_CACHE_KEY);

		// A missing or expired entry is reloaded through the caller's transaction and stored for
		// later calls.
		if (evsAceitas == null) {
			synchronized (this) {
				evsAceitas = cache.get(CHAT_SINISTRO_CACHE_KEY);
				if (evsAceitas == null) {
					evsAceitas = carregarEvs(transaction);
					cache.put(CHAT_SINISTRO_CACHE_KEY, evsAceitas);
				}
			}
		}

		return evsAceitas;
	}

	private Collection<Long> carregarEvs(ITransaction transaction) throws Exception {
		Collection<Long> set = new HashSet<Long>();
		// The transaction must be JDBC-backed; any other kind fails the cast, which
		// isIncluidoPiloto turns into false.
		Connection c = ((ITransactionJdbc) transaction).getConnection();
		// The ORDER BY has no effect once the values go into the HashSet; only membership is used.
		PreparedStatement ps = c.prepareStatement("SELECT NUM_EV FROM SASNAC_ACESSO_CHAT_SINISTRO ORDER BY NUM_EV");
		try {
			ResultSet rs = ps.executeQuery();
			try {
				while (rs.next()) {
					set.add(new Long(rs.getLong("NUM_EV")));
				}
			} finally {
				// Closing in nested finally blocks releases the result set and statement even when
				// reading fails.
				rs.close();
			}
		} finally {
			ps.close();
		}
		return set;
	}
}
