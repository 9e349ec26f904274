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

	private String destServiceId;
	private String destServiceInterfaceInstanceId;
	private String sourcePageId;
	private String entityId;

	/** The interface instance the link goes to, when it names one. */
	public String getDestServiceInterfaceInstanceId() {
		return destServiceInterfaceInstanceId;
	}

	public void setDestServiceInterfaceInstanceId(String destServiceInterfaceInstanceId) {
		this.destServiceInterfaceInstanceId = destServiceInterfaceInstanceId;
	}

	/** The page the link is followed from. */
	public String getSourcePageId() {
		return sourcePageId;
	}

	public void setSourcePageId(String sourcePageId) {
		this.sourcePageId = sourcePageId;
	}

	/** The content item the link is about. */
	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	/** The link's parameters, all replaced. */
	public void setParameterMap(java.util.Map<String, String[]> parameterMap) {
		parameters.clear();
		parameters.putAll(parameterMap);
	}

	/** The service the link's interface is of (the portal picks an instance of it). */
	public String getDestServiceId() {
		return destServiceId;
	}

	public void setDestServiceId(String destServiceId) {
		this.destServiceId = destServiceId;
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
