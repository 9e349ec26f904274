/* Stand-in for the portal server (not here): a URL to a page, an interface or an outside address. */
package lumis.portal.serviceinterface;

public interface IServiceInterfaceUrl {
	void setExternalUrl(String url);

	void setPageId(String pageId);

	void setChannelId(String channelId);

	void setParameter(String name, String value);

	void setParameter(String name, String[] values);

	/** Where the link opens (the page, for scope 0). */
	void setTargetScope(int scope, String pageId);

	/** The interface instance the link runs (created at run time on the page). */
	default void setRunTimeServiceInstanceId(String serviceInstanceId) {
		setParameter("lumRSI", serviceInstanceId);
	}

	default void setRunTimeServiceInterfaceId(String serviceInterfaceId) {
		setParameter("lumRTI", serviceInterfaceId);
	}
}
