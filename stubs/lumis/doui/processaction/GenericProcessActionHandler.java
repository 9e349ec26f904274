/* Stand-in for the portal server (not here): a process action handler over any source; by itself
 * it only answers the default response. */
package lumis.doui.processaction;

import lumis.doui.source.Source;
import lumis.portal.PortalException;

public class GenericProcessActionHandler extends ProcessActionHandler<Source<?>> {
	public void processAction() throws PortalException {
		addDefaultResponse();
	}
}
