/* Stand-in for the portal server (not here): a portal URL; type 2 is an outside address, others a
 * page of the portal (main.jsp?lumPageId=…). */
package lumis.portal.servicecontainer;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import lumis.portal.serviceinterface.IServiceInterfaceUrl;

public class ServiceContainerUrl implements IServiceInterfaceUrl {
	private final int type;
	private String externalUrl;
	private final Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();

	public ServiceContainerUrl(int type) {
		this.type = type;
	}

	public void setExternalUrl(String url) {
		externalUrl = url;
	}

	public void setPageId(String pageId) {
		setParameter("lumPageId", pageId);
	}

	/** A null channel id leaves the channel out. */
	public void setChannelId(String channelId) {
		if (channelId == null)
			parameters.remove("lumChannelId");
		else
			setParameter("lumChannelId", channelId);
	}

	/** A null page id keeps the page already set. */
	public void setTargetScope(int scope, String pageId) {
		if (pageId != null)
			setPageId(pageId);
	}

	public void setParameter(String name, String value) {
		setParameter(name, new String[] { value });
	}

	public void setParameter(String name, String[] values) {
		parameters.put(name, values);
	}

	@Override
	public String toString() {
		StringBuilder url = new StringBuilder(type == 2 ? externalUrl : "main.jsp");
		for (Map.Entry<String, String[]> parameter : parameters.entrySet())
			for (String value : parameter.getValue())
				url.append(url.indexOf("?") < 0 ? '?' : '&').append(parameter.getKey()).append('=')
						.append(URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8));
		return url.toString();
	}

	/** The script that opens this URL in a new window. */
	public String getWindowOpen(lumis.util.ITransaction transaction) {
		return "window.open('" + toString() + "', '_blank')";
	}
}
