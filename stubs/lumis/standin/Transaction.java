/* Stand-in for the portal server (not here): one transaction on the stand-in H2 database. The JDBC
 * connection and the Hibernate session share it, so both see the same uncommitted rows. */
package lumis.standin;

import java.sql.Connection;
import java.sql.SQLException;

import org.hibernate.Session;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.dao.hibernate.ITransactionHibernate;
import lumis.portal.dao.jdbc.ITransactionJdbc;

public class Transaction implements ITransactionJdbc, ITransactionHibernate {
	private Connection connection;
	private Session session;

	public Connection getConnection() throws PortalException {
		try {
			if (connection == null) {
				connection = Database.connect();
				connection.setAutoCommit(false);
			}
			return connection;
		} catch (SQLException e) {
			throw new UnexpectedException(e);
		}
	}

	public Session getSession() throws PortalException {
		if (session == null)
			session = Database.getSessionFactory().openSession(getConnection());
		return session;
	}

	public void begin() {
	}

	public void commit() throws PortalException {
		try {
			if (session != null)
				session.flush();
			if (connection != null)
				connection.commit();
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}

	public void rollback() throws PortalException {
		try {
			if (session != null)
				session.clear();
			if (connection != null)
				connection.rollback();
		} catch (SQLException e) {
			throw new UnexpectedException(e);
		}
	}

	public void dispose() throws PortalException {
		try {
			if (session != null)
				session.close();
			if (connection != null)
				connection.close();
		} catch (SQLException e) {
			throw new UnexpectedException(e);
		} finally {
			session = null;
			connection = null;
		}
	}
}
