package nac.autorizacao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lumis.portal.PortalException;
import lumis.portal.PortalObjectNotFoundException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.cache.PortalCache;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.portal.group.IGroupManager;
import lumis.portal.manager.ManagerFactory;
import lumis.util.ITransaction;

/**
 * The feature tree of the brokers' area (table SASNAC_FUNCIONALIDADE), cached by id, NAC code and
 * channel in the PortalCache named after Funcionalidade, and the portal groups that give a user the
 * features the NAC allows.
 */
public class FuncionalidadeFachada {

	/** The only group of a user who must first change the password or registration data. */
	public static final String GRUPO_TROCA_SENHA_ALT_DAD_CAD = "naconline.__nac.TrcSenha_AltDadCad";

	private static final String SELECT = "SELECT COD_ID, COD_FUNC_NAC, COD_ID_PAI, ID_CANAL, ID_GRUPO FROM SASNAC_FUNCIONALIDADE";

	private static final PortalCache<Funcionalidade> cache = new PortalCache<Funcionalidade>(Funcionalidade.class.getName());

	/** The feature of the channel, or null when none covers it. */
	public Funcionalidade getByChannelId(String channelId, ITransaction transaction) throws PortalException {
		return find("canal:", "ID_CANAL", channelId, transaction);
	}

	public Funcionalidade getByNacId(String codFuncNac, ITransaction transaction) throws PortalException {
		return required(find("nac:", "COD_FUNC_NAC", codFuncNac, transaction), codFuncNac);
	}

	public Funcionalidade get(String id, ITransaction transaction) throws PortalException {
		return required(find("id:", "COD_ID", id, transaction), id);
	}

	/**
	 * Makes the user a member of the group of each feature the NAC allows and of no other feature's
	 * group. While a password or registration-data change is pending, the user is only in the
	 * group of that change.
	 */
	public void atualizaPermissionamentoNac(String userId, Collection<String> codFuncNacPermitidas, boolean redirecionamentoPendente, ITransaction transaction) throws PortalException {
		SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();
		IGroupManager groupManager = ManagerFactory.getGroupManager();
		for (Funcionalidade funcionalidade : list(SELECT + " WHERE ID_GRUPO IS NOT NULL", null, transaction)) {
			boolean permitida = !redirecionamentoPendente && codFuncNacPermitidas != null && codFuncNacPermitidas.contains(funcionalidade.getCodFuncNac());
			setMember(groupManager, sessionConfig, funcionalidade.getGroupId(), userId, permitida, transaction);
		}
		setMember(groupManager, sessionConfig, GRUPO_TROCA_SENHA_ALT_DAD_CAD, userId, redirecionamentoPendente, transaction);
	}

	private static void setMember(IGroupManager groupManager, SessionConfig sessionConfig, String groupId, String userId, boolean member, ITransaction transaction) throws PortalException {
		boolean isMember = groupManager.isMember(sessionConfig, groupId, userId, transaction);
		if (member && !isMember)
			groupManager.addMember(sessionConfig, groupId, userId, transaction);
		else if (!member && isMember)
			groupManager.deleteMember(sessionConfig, groupId, userId, transaction);
	}

	private static Funcionalidade required(Funcionalidade funcionalidade, String key) throws PortalObjectNotFoundException {
		if (funcionalidade == null)
			throw new PortalObjectNotFoundException("Funcionalidade não encontrada: " + key);
		return funcionalidade;
	}

	private Funcionalidade find(String cacheKeyPrefix, String column, String value, ITransaction transaction) throws PortalException {
		if (value == null)
			return null;
		Funcionalidade funcionalidade = cache.get(cacheKeyPrefix + value);
		if (funcionalidade == null) {
			List<Funcionalidade> found = list(SELECT + " WHERE " + column + " = ?", value, transaction);
			if (found.isEmpty())
				return null;
			funcionalidade = found.get(0);
			cache.put(cacheKeyPrefix + value, funcionalidade);
		}
		return funcionalidade;
	}

	private static List<Funcionalidade> list(String sql, String parameter, ITransaction transaction) throws PortalException {
		List<Funcionalidade> funcionalidades = new ArrayList<Funcionalidade>();
		try {
			Connection connection = ((ITransactionJdbc) transaction).getConnection();
			PreparedStatement statement = connection.prepareStatement(sql);
			try {
				if (parameter != null)
					statement.setString(1, parameter);
				ResultSet resultSet = statement.executeQuery();
				while (resultSet.next())
					funcionalidades.add(new Funcionalidade(resultSet.getString(1), resultSet.getString(2), resultSet.getString(3), resultSet.getString(4), resultSet.getString(5)));
			} finally {
				statement.close();
			}
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
		return funcionalidades;
	}
}
