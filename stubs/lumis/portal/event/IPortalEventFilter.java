/* Stand-in for the portal server (not here): which events an observer takes. */
package lumis.portal.event;

public interface IPortalEventFilter {
	boolean accept(IPortalEvent event);
}
