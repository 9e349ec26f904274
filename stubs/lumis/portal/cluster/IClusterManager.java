/* Stand-in for the portal server (not here): the portal's cluster. The stand-in is one node: a
 * command sent runs here before send returns. */
package lumis.portal.cluster;

import java.util.EnumSet;
import java.util.Set;

import lumis.portal.cluster.IClusterTransmission.Flag;

public interface IClusterManager {
	default IClusterCommand createClusterCommand(Runnable runnable) {
		Set<Flag> flags = EnumSet.noneOf(Flag.class);
		return new IClusterCommand() {
			public Set<Flag> getFlags() {
				return flags;
			}

			public void run() {
				runnable.run();
			}
		};
	}

	default void send(IClusterCommand command) {
		command.run();
	}
}
