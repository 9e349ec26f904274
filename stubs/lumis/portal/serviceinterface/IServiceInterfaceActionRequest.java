/* Stand-in for the portal server (not here). */
package lumis.portal.serviceinterface;

public interface IServiceInterfaceActionRequest {
}
