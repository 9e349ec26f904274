/* Stand-in for the portal server (not here): the permissions a service's instances grant. */
package lumis.portal.serviceinstance.acl;

public class ServiceInstancePermissions {
	public static final String VIEW_SERVICE_INSTANCE = "VIEW_SERVICE_INSTANCE";
}
