/* Stand-in for the portal server (not here): fills a source with its data. */
package lumis.doui.source;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public interface IDataProvider<S extends Source> {
	void loadData(SessionConfig sessionConfig, S source, ITransaction transaction) throws PortalException;
}
