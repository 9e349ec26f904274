/* Stand-in for the portal server (not here): a process action handler. */
package lumis.doui.processaction;

import lumis.portal.PortalException;

public interface IProcessActionHandler {
	void processAction() throws PortalException;

	void setParameter(String name, Object value);
}
