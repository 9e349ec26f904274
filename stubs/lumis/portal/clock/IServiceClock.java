/* Stand-in for the portal server (not here): a clock the portal ticks at its schedule. */
package lumis.portal.clock;

import java.util.Date;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public interface IServiceClock {
	Date getNextScheduleTime(SessionConfig sessionConfig, ClockConfig clockConfig, ITransaction transaction) throws PortalException;

	void doTick(SessionConfig sessionConfig, ClockConfig clockConfig) throws PortalException;
}
