/* Stand-in for the portal server (not here): a link to an interface of a service instance. */
package lumis.portal.hyperlink;

import java.util.LinkedHashMap;
import java.util.Map;

public class HyperLinkConfig {
	private String destServiceInstanceId;
	private String destServiceInterfaceId;
	private final Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();

	public String getDestServiceInstanceId() {
		return destServiceInstanceId;
	}

	public void setDestServiceInstanceId(String destServiceInstanceId) {
		this.destServiceInstanceId = destServiceInstanceId;
	}

	public String getDestServiceInterfaceId() {
		return destServiceInterfaceId;
	}

	public void setDestServiceInterfaceId(String destServiceInterfaceId) {
		this.destServiceInterfaceId = destServiceInterfaceId;
	}

	public Map<String, String[]> getParameterMap() {
		return parameters;
	}
}
