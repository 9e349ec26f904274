/* Stand-in for the portal server (not here): the users-and-groups service's domain scope; a
 * service instance's custom property "domain" names the channel its users belong to, or "global". */
package lumis.service.group;

public class DomainScopeFilter {
	public static final String DOMAIN_CUSTOM_PROPERTY_NAME = "domain";
	public static final String GLOBAL_DOMAIN_VALUE = "global";
}
