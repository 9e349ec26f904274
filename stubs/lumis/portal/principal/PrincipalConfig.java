/* Stand-in for the portal server (not here). */
package lumis.portal.principal;

public class PrincipalConfig {
}
