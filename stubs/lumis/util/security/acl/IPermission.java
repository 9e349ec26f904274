/* Stand-in for the portal server (not here): a permission a service declares (its id in the
 * service's servicedefinition.xml, <permissions><permission id=""/></permissions>). */
package lumis.util.security.acl;

public interface IPermission {
	String name();
}
