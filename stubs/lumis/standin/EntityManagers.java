/* Stand-in for the portal server (not here): the JPA entity manager the code asks for, over the
 * current transaction's Hibernate session (queries, native queries, find, remove). */
package lumis.standin;

import java.lang.reflect.Proxy;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.hibernate.Session;

import lumis.portal.dao.hibernate.ITransactionHibernate;
import lumis.portal.transaction.PortalTransactionFactory;

public class EntityManagers {
	public static EntityManager current() {
		return (EntityManager) Proxy.newProxyInstance(EntityManager.class.getClassLoader(), new Class<?>[] { EntityManager.class }, (proxy, method, args) -> {
			Session session = ((ITransactionHibernate) PortalTransactionFactory.getCurrentTransaction()).getSession();
			switch (method.getName()) {
			case "createQuery":
				return query(session.createQuery((String) args[0]));
			case "createNativeQuery":
				return query(session.createSQLQuery((String) args[0]));
			case "find":
				return session.get((Class<?>) args[0], (java.io.Serializable) args[1]);
			case "remove":
				session.delete(args[0]);
				session.flush();
				return null;
			case "persist":
				session.save(args[0]);
				session.flush();
				return null;
			default:
				throw new UnsupportedOperationException("EntityManager." + method.getName());
			}
		});
	}

	private static Query query(org.hibernate.Query hibernateQuery) {
		return (Query) Proxy.newProxyInstance(Query.class.getClassLoader(), new Class<?>[] { Query.class }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "setParameter":
				if (args[0] instanceof Integer) // JPA counts a native query's ? from 1, Hibernate from 0
					hibernateQuery.setParameter((Integer) args[0] - 1, args[1]);
				else
					hibernateQuery.setParameter((String) args[0], args[1]);
				return proxy;
			case "getResultList":
				return hibernateQuery.list();
			case "getSingleResult":
				return hibernateQuery.uniqueResult();
			case "executeUpdate":
				return hibernateQuery.executeUpdate();
			default:
				throw new UnsupportedOperationException("Query." + method.getName());
			}
		});
	}
}
