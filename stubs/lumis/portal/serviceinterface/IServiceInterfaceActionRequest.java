/* Stand-in for the portal server (not here): the request of a process action. */
package lumis.portal.serviceinterface;

public interface IServiceInterfaceActionRequest extends IServiceInterfaceRequest {
}
