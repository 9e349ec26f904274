/* Stand-in for the portal server (not here): a service's own class. */
package lumis.portal.service;

public interface IService {
}
