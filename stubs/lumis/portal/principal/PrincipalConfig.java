/* Stand-in for the portal server (not here): a user (type 1) or group (type 2) of the stand-in data file. */
package lumis.portal.principal;

public class PrincipalConfig {
	private final int type;

	public PrincipalConfig(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
