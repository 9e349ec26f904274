/* Stand-in for the portal server (not here): the style an interface instance renders with. */
package lumis.portal.serviceinterface.style;

public class ServiceInterfaceStyleConfig {
	private final String filePath;

	public ServiceInterfaceStyleConfig(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}
}
