/*
 * Exposes portal login, logout and user administration as methods keyed by a session id string.
 * Each method creates a portal transaction and begins it, then calls the authentication or user
 * manager and commits. Every method except loginUser first resolves the caller's session through
 * WebServiceUtil.getSessionConfig, which throws for an id that does not validate. The session id
 * that loginUser returns is the value the other methods expect. If any step throws, commit is
 * skipped but dispose still runs in the finally block.
 */
package evtavia.webservice;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.user.UserConfig;
import lumis.util.ITransaction;

public class EvtaViaService {

	/**
	 * Returns the user session id produced by the authentication manager; a null SessionConfig
	 * means the credentials were rejected, and that becomes a PortalException.
	 */
	public String loginUser(String login, String password)
			throws PortalException {
		String userSessionId = null;
		ITransaction transaction = PortalTransactionFactory.createTransaction();
		try {
			transaction.begin();
			SessionConfig sessionConfig = ManagerFactory
					.getAuthenticationManager().login(login, password,
							transaction);
			if (sessionConfig == null) {
				// Throwing here skips the commit, so nothing from the failed login is committed
				// before dispose runs.
				throw new PortalException("Login failed.");
			}
			userSessionId = sessionConfig.getUserSessionId();
			transaction.commit();
		} finally {
			transaction.dispose();
		}
		return userSessionId;
	}

	/**
	 * The session is validated before logout, so an unknown id ends in AccessDeniedException
	 * rather than a silent no-op; on success the result is always null.
	 */
	public String logoutUser(String sessionId) throws PortalException {
		ITransaction transaction = PortalTransactionFactory.createTransaction();
		try {
			transaction.begin();
			SessionConfig sessionConfig = WebServiceUtil.getSessionConfig(
					sessionId, transaction);
			ManagerFactory.getAuthenticationManager().logoutUser(sessionConfig,
					transaction);
			transaction.commit();
		} finally {
			transaction.dispose();
		}
		return null;
	}

	/**
	 * Returns the id assigned by the user manager; the password is set after conversion because
	 * UserConverter.convert(User) does not copy one.
	 */
	public String addUser(String sessionId, User user, String password)
			throws PortalException {
		ITransaction transaction = PortalTransactionFactory.createTransaction();
		try {
			transaction.begin();
			// Conversion runs before session validation, so a disabled or multiSession flag other
			// than 0 or 1 fails before any session lookup.
			UserConfig userConfig = UserConverter.convert(user);
			userConfig.setPassword(password);
			SessionConfig sessionConfig = WebServiceUtil.getSessionConfig(
					sessionId, transaction);
			String userId = ManagerFactory.getUserManager().add(sessionConfig,
					userConfig, transaction);
			transaction.commit();
			return userId;
		} finally {
			transaction.dispose();
		}
	}

	/**
	 * Unlike addUser, no password is put on the converted config; setUserPassword changes the
	 * password separately. Always returns null on success.
	 */
	public String updateUser(String sessionId, User user)
			throws PortalException {
		ITransaction transaction = PortalTransactionFactory.createTransaction();
		try {
			transaction.begin();
			UserConfig userConfig = UserConverter.convert(user);
			SessionConfig sessionConfig = WebServiceUtil.getSessionConfig(
					sessionId, transaction);
			ManagerFactory.getUserManager().update(sessionConfig, userConfig,
					transaction);
			transaction.commit();
		} finally {
			transaction.dispose();
		}
		return null;
	}

	/**
	 * Deletes by user id under the caller's session and returns null on success.
	 */
	public String deleteUser(String sessionId, String userId)
			throws PortalException {
		ITransaction transaction = PortalTransactionFactory.createTransaction();
		try {
			transaction.begin();
			SessionConfig sessionConfig = WebServiceUtil.getSessionConfig(
					sessionId, transaction);
			ManagerFactory.getUserManager()
					.delete(sessionConfig, userId, transaction);
			transaction.commit();
		} finally {
			transaction.dispose();
		}
		return null;
	}

	/**
	 * The manager's UserConfig is turned back into a User, so the disabled and multiSession flags
	 * come back as 0 or 1.
	 */
	public User getUser(String sessionId, String userId)
			throws PortalException {
		ITransaction transaction = PortalTransactionFactory.createTransaction();
		User user = null;
		try {
			transaction.begin();
			SessionConfig sessionConfig = WebServiceUtil
					.getSessionConfig(sessionId, transaction);
			UserConfig userConfig = ManagerFactory.getUserManager().get(
					sessionConfig, userId, transaction);
			user = UserConverter.convert(userConfig);
			transaction.commit();
		} finally {
			transaction.dispose();
		}
		return user;
	}

	/**
	 * Returns whatever id the user manager finds for the login under the caller's session.
	 */
	public String getUserIdByLogin(String sessionId, String login)
			throws PortalException {
		String userId = null;
		ITransaction transaction = PortalTransactionFactory.createTransaction();
		try {
			transaction.begin();
			SessionConfig sessionConfig = WebServiceUtil.getSessionConfig(
					sessionId, transaction);
			userId = ManagerFactory.getUserManager().getUserIdByLogin(
					sessionConfig, login, transaction);
			transaction.commit();
		} finally {
			transaction.dispose();
		}
		return userId;
	}

	/**
	 * Sets the password for userId under the caller's session; returns null on success.
	 */
	public String setUserPassword(String sessionId, String userId,
			String password) throws PortalException {
		ITransaction transaction = PortalTransactionFactory.createTransaction();
		try {
			transaction.begin();
			SessionConfig sessionConfig = WebServiceUtil.getSessionConfig(
					sessionId, transaction);
			ManagerFactory.getUserManager().setPassword(sessionConfig, userId,
					password, transaction);
			transaction.commit();
		} finally {
			transaction.dispose();
		}
		return null;
	}
}
