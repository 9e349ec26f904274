/* Stand-in for the portal server (not here): the permissions a channel grants. */
package lumis.portal.channel.acl;

public class ChannelPermissions {
	public static final String VIEW_PAGE = "VIEW_PAGE";
}
