/* Stand-in for the portal server (not here): the process action handler of the portal's own login
 * service, which a project's login handler extends and replaces. */
package lumis.service.login;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;

public class LoginProcessActionHandler extends ProcessActionHandler<TableSource> {
	public void processAction() throws PortalException {
	}
}
