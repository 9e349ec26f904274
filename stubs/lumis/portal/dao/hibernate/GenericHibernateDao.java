/* Stand-in for the portal server (not here): the base of Hibernate DAOs, with the session of a
 * transaction. */
package lumis.portal.dao.hibernate;

import java.io.Serializable;

import org.hibernate.Session;

import lumis.portal.PortalException;
import lumis.util.ITransaction;

public class GenericHibernateDao<T, ID extends Serializable> {
	protected final Class<T> persistentClass;

	public GenericHibernateDao(Class<T> persistentClass) {
		this.persistentClass = persistentClass;
	}

	@SuppressWarnings("unchecked")
	public T get(ID id, ITransaction transaction) throws PortalException {
		T bean = (T) getSession(transaction).get(persistentClass, id);
		if (bean == null)
			throw new lumis.portal.PortalObjectNotFoundException(persistentClass.getName() + " " + id);
		return bean;
	}

	public void persist(T bean, ITransaction transaction) throws PortalException {
		getSession(transaction).persist(bean);
	}

	protected Session getSession(ITransaction transaction) throws PortalException {
		return ((ITransactionHibernate) transaction).getSession();
	}
}
