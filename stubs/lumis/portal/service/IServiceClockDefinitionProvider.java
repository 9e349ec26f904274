/* Stand-in for the portal server (not here): a service that gives its clocks itself. */
package lumis.portal.service;

import org.w3c.dom.Node;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public interface IServiceClockDefinitionProvider {
	/** A <clocks> node with <clock id=""><cronExpression/></clock> children. */
	Node getClocks(SessionConfig sessionConfig, ServiceConfig serviceConfig, ITransaction transaction) throws PortalException;
}
