/* Stand-in for the portal server (not here): a transaction that gives its Hibernate session. */
package lumis.portal.dao.hibernate;

import org.hibernate.Session;

import lumis.portal.PortalException;

public interface ITransactionHibernate extends lumis.portal.transaction.ITransaction {
	Session getSession() throws PortalException;
}
