/* Stand-in for the portal server (not here): one transaction on the stand-in H2 database. The JDBC
 * connection and the Hibernate session share it, so both see the same uncommitted rows. What joins
 * it without the database (the mail queue) runs when it commits and is dropped when it rolls back. */
package lumis.standin;

import java.sql.Connection;
import java.sql.SQLException;

import org.hibernate.Session;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.dao.DaoException;
import lumis.portal.dao.hibernate.ITransactionHibernate;
import lumis.portal.dao.jdbc.ITransactionJdbc;

public class Transaction implements ITransactionJdbc, ITransactionHibernate {
	private Connection connection;
	private Session session;
	private boolean active;
	private final String connectionId;
	/** The transactions on other connections taken from this one; they end with it. */
	private final java.util.Map<String, Transaction> others = new java.util.HashMap<String, Transaction>();
	private final java.util.List<java.util.concurrent.Callable<?>> onCommit = new java.util.ArrayList<java.util.concurrent.Callable<?>>();

	public Transaction() {
		this(null);
	}

	/** A transaction on the database of that connection id (see Database.connect). */
	public Transaction(String connectionId) {
		this.connectionId = connectionId;
	}

	public Connection getConnection() throws DaoException {
		try {
			if (connection == null) {
				connection = Database.connect(connectionId);
				connection.setAutoCommit(false);
			}
			return connection;
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	/** The transaction on that connection, committed, rolled back and disposed with this one. */
	public lumis.portal.transaction.ITransaction getByConnectionId(String connectionId) {
		return java.util.Objects.equals(connectionId, this.connectionId) ? this : others.computeIfAbsent(connectionId, Transaction::new);
	}

	/** Runs the work when this transaction commits (none when it rolls back). */
	public void onCommit(java.util.concurrent.Callable<?> work) {
		onCommit.add(work);
	}

	public Session getSession() throws PortalException {
		if (session == null)
			session = Database.getSessionFactory().openSession(getConnection());
		return session;
	}

	public void begin() {
		active = true;
	}

	public boolean isActive() {
		return active;
	}

	public void close() throws PortalException {
		dispose();
	}

	public void commit() throws DaoException {
		try {
			for (Transaction other : others.values())
				other.commit();
			if (session != null)
				session.flush();
			if (connection != null)
				connection.commit();
			active = false;
			while (!onCommit.isEmpty())
				onCommit.remove(0).call();
		} catch (Exception e) {
			throw new DaoException("commit", e);
		}
	}

	public void rollback() throws DaoException {
		onCommit.clear();
		try {
			for (Transaction other : others.values())
				other.rollback();
			if (session != null)
				session.clear();
			if (connection != null)
				connection.rollback();
			active = false;
		} catch (SQLException e) {
			throw new DaoException("rollback", e);
		}
	}

	public void dispose() throws DaoException {
		onCommit.clear();
		for (Transaction other : others.values())
			other.dispose();
		others.clear();
		try {
			if (session != null)
				session.close();
			if (connection != null)
				connection.close();
		} catch (SQLException e) {
			throw new DaoException("dispose", e);
		} finally {
			session = null;
			connection = null;
		}
	}
}
