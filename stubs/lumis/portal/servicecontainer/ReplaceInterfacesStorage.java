/* Stand-in for the portal server (not here): the interfaces a request shows in place of others (none in the stand-in's requests). */
package lumis.portal.servicecontainer;

import java.util.Map;

public class ReplaceInterfacesStorage {
	private final Map<String, String> map = new java.util.HashMap<String, String>();

	/** Replaced interface instance id to the id of the one shown in its place. */
	public Map<String, String> getMap() {
		return map;
	}
}
