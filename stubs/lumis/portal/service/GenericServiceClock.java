/* Stand-in for the portal server (not here): base of a service's clock. */
package lumis.portal.service;

import java.util.Date;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.clock.ClockConfig;
import lumis.portal.clock.IServiceClock;
import lumis.util.ITransaction;

public abstract class GenericServiceClock implements IServiceClock {
	/** Once a day, at the next midnight. */
	public Date getNextScheduleTime(SessionConfig sessionConfig, ClockConfig clockConfig, ITransaction transaction) throws PortalException {
		java.util.Calendar next = java.util.Calendar.getInstance();
		next.add(java.util.Calendar.DAY_OF_MONTH, 1);
		next.set(java.util.Calendar.HOUR_OF_DAY, 0);
		next.set(java.util.Calendar.MINUTE, 0);
		next.set(java.util.Calendar.SECOND, 0);
		next.set(java.util.Calendar.MILLISECOND, 0);
		return next.getTime();
	}
}
