/* Stand-in for the portal server (not here): a user (type 1) or group (type 2) of the stand-in data file. */
package lumis.portal.principal;

public class PrincipalConfig {
	private final String id;
	private final int type;

	public PrincipalConfig(int type) {
		this(null, type);
	}

	public PrincipalConfig(String id, int type) {
		this.id = id;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}
}
