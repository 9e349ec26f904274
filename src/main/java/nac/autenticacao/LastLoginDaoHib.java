/*
 * Data access for last-login rows. It inherits generic get and persist and adds a lookup by user
 * id and a merge, both package-private and reached through LastLoginManager.
 */
package nac.autenticacao;

import lumis.portal.PortalException;
import lumis.portal.PortalObjectNotFoundException;
import lumis.portal.dao.hibernate.GenericHibernateDao;
import lumis.util.ITransaction;

import org.hibernate.criterion.Restrictions;

/**
 * Acesso aos registros de último login dos usuários.
 */
public class LastLoginDaoHib extends GenericHibernateDao<LastLoginConfig, String> {

	public LastLoginDaoHib() {
		super(LastLoginConfig.class);
	}

	/**
	 * Criteria query on the userId property. No row gives PortalObjectNotFoundException. More than
	 * one row makes Hibernate's uniqueResult throw instead of picking one.
	 */
	LastLoginConfig getByUserId(String userId, ITransaction transaction) throws PortalException, PortalObjectNotFoundException {
		LastLoginConfig bean = (LastLoginConfig) getSession(transaction).createCriteria(LastLoginConfig.class).
											add(Restrictions.eq("userId", userId)).uniqueResult();
		if(bean == null) {
			throw new PortalObjectNotFoundException(LastLoginConfig.class.getName());
		} else {
			return bean;
		}
		
	}

	/**
	 * Hibernate merge copies the state onto the persistent instance in this transaction's session;
	 * the passed object itself stays detached.
	 */
	void merge(LastLoginConfig config, ITransaction transaction) throws PortalException {
		this.getSession(transaction).merge(config);
	}

}
