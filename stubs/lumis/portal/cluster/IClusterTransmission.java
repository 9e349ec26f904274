/* Stand-in for the portal server (not here): something sent to the portal's cluster nodes, with
 * its delivery flags. */
package lumis.portal.cluster;

import java.util.Set;

public interface IClusterTransmission {
	enum Flag {
		DURABLE, TOTAL_ORDER, WAIT_LOCAL_PROCESSING
	}

	Set<Flag> getFlags();
}
