package evtavia.service.importuserstogroup.manager;

import java.util.Collection;
import java.util.Map;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.group.IGroupManager;
import lumis.portal.manager.ManagerFactory;
import lumis.util.ITransaction;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import evtavia.service.importuserstogroup.Usuario;

/**
 * Adds the imported users to the group through the portal's group manager, one at a time, so one
 * refused user does not stop the others.
 */
public class GrupoManager implements IGrupoManager {

	private static final String SEPARADOR = " ; ";

	private static ILogger logger = LoggerFactory.getLogger(GrupoManager.class);

	public GrupoManager() {
	}

	@Override
	public void insertUsuarios(String groupId, Collection<Usuario> usuarios, Map<String, String> log, ITransaction transaction,
			SessionConfig sessionConfig) throws PortalException {
		if (groupId == null || groupId.trim().isEmpty()) {
			throw new PortalException("Grupo não informado.");
		}

		final IGroupManager groupManager = ManagerFactory.getGroupManager();
		int totalSucesso = 0;
		int totalFalhas = 0;
		StringBuilder usuariosSucesso = new StringBuilder();
		StringBuilder usuariosFalha = new StringBuilder();

		if (usuarios != null) {
			for (Usuario usuario : usuarios) {
				String falha = null;
				if (usuario.getUserId() == null) {
					falha = "usuário não encontrado";
				} else {
					try {
						if (groupManager.isMember(sessionConfig, groupId, usuario.getUserId(), transaction)) {
							falha = "já pertence ao grupo";
						} else {
							groupManager.addMember(sessionConfig, groupId, usuario.getUserId(), transaction);
						}
					} catch (PortalException e) {
						logger.error("Erro ao adicionar o usuário " + usuario.getLogin() + " ao grupo " + groupId, e);
						falha = e.getMessage();
					}
				}

				if (falha == null) {
					totalSucesso++;
					append(usuariosSucesso, usuario.getLogin());
				} else {
					totalFalhas++;
					append(usuariosFalha, usuario.getLogin() + " (" + falha + ")");
				}
			}
		}

		log.put(TOTAL_SUCESSO, String.valueOf(totalSucesso));
		log.put(TOTAL_FALHAS, String.valueOf(totalFalhas));
		log.put(USUARIOS_SUCESSO, usuariosSucesso.toString());
		log.put(USUARIOS_FALHA, usuariosFalha.toString());
	}

	/** Joins the items with " ; ", as the handler does with the logins not found. */
	private static void append(StringBuilder lista, String item) {
		if (lista.length() > 0) {
			lista.append(SEPARADOR);
		}
		lista.append(item);
	}
}
