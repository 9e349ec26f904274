/*
 * Static facade over one shared LastLoginDaoHib, so callers outside this package can reach the
 * DAO's package-private getByUserId and merge as well as its generic get and persist. Each call
 * runs in the transaction the caller passes.
 */
package nac.autenticacao;

import lumis.portal.PortalException;
import lumis.portal.PortalObjectNotFoundException;
import lumis.util.ITransaction;

public class LastLoginManager {

	private static final LastLoginDaoHib dao = new LastLoginDaoHib();

	public static LastLoginConfig get(String guid, ITransaction transaction) throws PortalObjectNotFoundException, PortalException
	{
		return dao.get(guid, transaction);
	}

	public static void persist(LastLoginConfig lastLoginConfig, ITransaction transaction) throws PortalException
	{
		dao.persist(lastLoginConfig, transaction);
	}

	/**
	 * Throws PortalObjectNotFoundException when the user has no last-login row yet, so callers
	 * must handle that case before creating one.
	 */
	public static LastLoginConfig getByUserId(String userId, ITransaction transaction) throws PortalObjectNotFoundException, PortalException {
		return dao.getByUserId(userId, transaction);
	}

	public static void merge(LastLoginConfig lastLoginConfig, ITransaction transaction) throws PortalException {
		dao.merge(lastLoginConfig, transaction);		
	}
	
}
