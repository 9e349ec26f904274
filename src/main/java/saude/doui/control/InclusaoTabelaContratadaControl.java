/*
 * Exposes, as a hidden value, whether the current user belongs to a group named "Inclusao".
 * getValue loads the session config, user id and current transaction into fields, and then
 * containsName reads them. getGroupIds lists the user's member groups, and each group's config is
 * loaded to compare its name. Because of this shared state, getValue must run before the private
 * helpers.
 */
package saude.doui.control;

import java.util.Collection;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.group.GroupConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.transaction.TransactionRequiredException;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

public class InclusaoTabelaContratadaControl extends InputHiddenControl
{

	private static ILogger logger = LoggerFactory.getServiceLogger("saude.service.prestador.tabelademateriaisespeciais");
	private SessionConfig sessionConfig;
	private String userId;
	private ITransaction transaction;
	private boolean isPermitted;
	private static final String GROUP_NAME = "Inclusao";

	@Override
	public Object getValue() throws PortalException
	{
		// Each call reloads the session, user and transaction, so the result reflects the current
		// request rather than a cached answer.
		this.sessionConfig = SessionConfig.getCurrentSessionConfig();
		this.userId = this.sessionConfig.getUserId();
		this.transaction = this.getTransaction();

		this.isPermitted = this.containsName(GROUP_NAME);
		return isPermitted;
	}

	private ITransaction getTransaction()
	{
		// If no transaction is active, the failure is logged at info level and null is returned.
		// The group manager then receives a null transaction.
		ITransaction transaction = null;
		try
		{
			transaction = PortalTransactionFactory.getCurrentTransaction();
		}
		catch (TransactionRequiredException e)
		{

			logger.info("Fail to get current transaction");
		}
		return transaction;
	}

	// groups are not looked up for the guest user
	private Collection<String> getGroupIds() throws PortalException
	{
		Collection<String> groupIds = null;
		// A null session or this fixed user id gives a null collection, which containsName turns
		// into false.
		if (this.sessionConfig != null && !"00000000D00000000000000000000002".equals(this.sessionConfig.getUserId()))
			groupIds = ManagerFactory.getGroupManager().getMemberGroups(this.sessionConfig, userId, true,
					this.transaction);
		return groupIds;
	}

	private boolean containsName(String nome) throws PortalException
	{
		Collection<String> groupIds = this.getGroupIds();
		if (groupIds == null)
			return false;
		for (String groupId : groupIds)
		{
			GroupConfig groupConfig = ManagerFactory.getGroupManager().get(sessionConfig, groupId, this.transaction);
			// The name match is exact and case-sensitive, and it stops at the first matching
			// group.
			if (groupConfig.getName().equals(nome))
				return true;
		}
		return false;
	}
}
