/* Stand-in for the portal server (not here): a command each cluster node runs. */
package lumis.portal.cluster;

public interface IClusterCommand extends IClusterTransmission, Runnable {
}
