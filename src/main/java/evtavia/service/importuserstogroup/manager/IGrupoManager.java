package evtavia.service.importuserstogroup.manager;

import java.util.Collection;
import java.util.Map;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import evtavia.service.importuserstogroup.Usuario;

/**
 * Adds imported users to a portal group.
 */
public interface IGrupoManager {

	/** Log key: number of users added to the group. */
	String TOTAL_SUCESSO = "totalSucesso";
	/** Log key: number of users that could not be added. */
	String TOTAL_FALHAS = "totalFalhas";
	/** Log key: logins added, joined with " ; ". */
	String USUARIOS_SUCESSO = "usuariosSucesso";
	/** Log key: logins not added, each with its reason, joined with " ; ". */
	String USUARIOS_FALHA = "usuariosFalha";

	/**
	 * Adds each user to the group and fills the log with the totals and the lists of logins added
	 * and not added (keys {@link #TOTAL_SUCESSO}, {@link #TOTAL_FALHAS}, {@link #USUARIOS_SUCESSO},
	 * {@link #USUARIOS_FALHA}). A user without id, one that already is a member, or one the portal
	 * refuses is counted as a failure and the others are still added.
	 * 
	 * @throws PortalException when no group is given.
	 */
	void insertUsuarios(String groupId, Collection<Usuario> usuarios, Map<String, String> log, ITransaction transaction,
			SessionConfig sessionConfig) throws PortalException;
}
