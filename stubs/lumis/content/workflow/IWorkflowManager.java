/* Stand-in for the portal server (not here): contents' workflow. */
package lumis.content.workflow;

import lumis.content.core.ContentLocale;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public interface IWorkflowManager {
	/** The locale's workflow state, or null when it is in no workflow. */
	ContentWorkflowMetaData getContentWorkflowMetaData(SessionConfig sessionConfig, ContentLocale contentLocale, ITransaction transaction) throws PortalException;
}
