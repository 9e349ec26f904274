package evtavia.service.seguroviagem;

import java.util.List;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.clock.ClockConfig;
import lumis.portal.dao.hibernate.ITransactionHibernate;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.hibernate.Hibernate;
import org.hibernate.Session;

import evtavia.commons.clock.CronServiceClock;

/**
 * Scheduled job that deletes travel-insurance accounts kept past the lifetime set for each login
 * prefix.
 */
public class SeguroViagemUserCleanerCronClock extends CronServiceClock {
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(SeguroViagemUserCleanerCronClock.class);

	/**
	 * Uses Oracle sysdate arithmetic in days: temporary logins expire after 0.25 days (6 hours),
	 * representatives after 90 days, clients after 30 days.
	 */
	private static final String QUERY_SELECT_PURGEABLE_USERS = 
			  "SELECT u.USERID "
			+ "FROM LUM_USER u "
			+ "WHERE (u.LOGIN LIKE 'seguroviagemaccount:temp%' AND u.CREATEDDATE < sysdate-0.25) "                  // Sessão temporária
			+ "   OR (u.LOGIN LIKE 'seguroviagemaccount:representante%' AND u.CREATEDDATE < sysdate-90) "          // Representante
			+ "   OR (u.LOGIN LIKE 'seguroviagemaccount:cliente%' AND u.CREATEDDATE < sysdate-30) ";               // Conta cliente
	
	/**
	 * Executar método doTick implementando algoritmo para limpar da base de dados usuários de registros temporários,
	 * acesso ao seguro viagem de representante de agência de viagem e conta de clientes 
	 * mantidos na base além do ttl de cada um dos casos
	 */
	@Override
	public void doTick(SessionConfig sessionConfig, ClockConfig clockConfig) throws PortalException {
		
		try (ITransaction transaction = PortalTransactionFactory.createTransaction()) {
			transaction.begin();
			Session session = ((ITransactionHibernate)transaction).getSession();
			List<String> purgeableUserId = session.createSQLQuery(QUERY_SELECT_PURGEABLE_USERS).addScalar("USERID", Hibernate.STRING).list();
			// Each deletion is isolated so one failing user does not stop the rest; all successful
			// deletions share the single commit below.
			for (String userId : purgeableUserId) {
				try {
					ManagerFactory.getUserManager().delete(sessionConfig, userId, transaction);
				} catch (Exception e) {
					LOGGER.error("Não foi possível remover o usuário expirado '" + userId + "'", e);
				}
			}
			// If the commit throws, every deletion in this tick is lost and the same users are
			// selected again on the next run.
			transaction.commit();
		}
	}
}
