/*
 * Static helpers that add a user to a group or remove a user from it through the portal group
 * manager. Each checks membership first, so a call changes the group only when needed and
 * repeating it does nothing. The caller supplies the session config and transaction, and both the
 * check and the change use them.
 */
package saude.service.common.login.helper;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.util.ITransaction;

public class LoginHelper 
{
	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private LoginHelper()
	{
		
	}

	public static void retiraUsuarioGrupo ( SessionConfig systemSessionConfig
			, String groupId
			, String userId
			, ITransaction newTransaction) throws PortalException
	{
		// Removal happens only for a current member, so calling this for a non-member changes
		// nothing.
		if (ManagerFactory.getGroupManager().isMember( systemSessionConfig
				, groupId
				, userId
				, newTransaction ) )
		{
			ManagerFactory.getGroupManager().deleteMember ( systemSessionConfig
					, groupId
					, userId
					, newTransaction );
		}
	}
	
	public static void adicionaUsuarioGrupo ( SessionConfig systemSessionConfig
													, String groupId
													, String userId
													, ITransaction newTransaction) throws PortalException
	{
		// Adding only when the user is not already a member keeps a repeated call from trying to
		// add the same user to the same group again.
		if  (! ManagerFactory.getGroupManager().isMember( systemSessionConfig
				, groupId
				, userId
				, newTransaction ) )
		{
			ManagerFactory.getGroupManager().addMember ( systemSessionConfig
					, groupId
					, userId
					, newTransaction );
		}
	}
}
