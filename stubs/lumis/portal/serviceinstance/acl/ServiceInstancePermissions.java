/* Stand-in for the portal server (not here): the permissions a service's instances grant. */
package lumis.portal.serviceinstance.acl;

public class ServiceInstancePermissions {
	public static final String VIEW_SERVICE_INSTANCE = "VIEW_SERVICE_INSTANCE";

	private final java.util.List<lumis.util.security.acl.IPermission> permissions = new java.util.ArrayList<lumis.util.security.acl.IPermission>();

	/** The permissions the service declares besides viewing. */
	public java.util.Collection<lumis.util.security.acl.IPermission> values() {
		return permissions;
	}
}
