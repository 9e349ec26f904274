/* Stand-in for the portal server (not here): what happened to the event's objects. */
package lumis.portal.event;

public enum PortalEventOperationType {
	ADD, UPDATE, DELETE
}
