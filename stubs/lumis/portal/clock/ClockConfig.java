/* Stand-in for the portal server (not here): a service's clock; its id is "<service id>.<clock id>". */
package lumis.portal.clock;

public class ClockConfig {
	private final String id;
	private final String serviceId;
	private int tickInterval;
	private int tickIntervalType;

	public ClockConfig(String serviceId, String clockId) {
		this.serviceId = serviceId;
		this.id = serviceId + "." + clockId;
	}

	public String getId() {
		return id;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setTickInterval(int tickInterval) {
		this.tickInterval = tickInterval;
	}

	public void setTickIntervalType(int tickIntervalType) {
		this.tickIntervalType = tickIntervalType;
	}
}
