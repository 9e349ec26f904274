/* Stand-in for the portal server (not here): hands out the content manager. */
package lumis.content;

import lumis.content.core.IContentManager;
import lumis.standin.ContentManager;

public class ContentManagerFactory {
	public static IContentManager getContentManager() {
		return new ContentManager();
	}

	public static lumis.content.metadata.MetaDataManager getMetaDataManager() {
		return new lumis.content.metadata.MetaDataManager();
	}

	public static lumis.content.workflow.IWorkflowManager getWorkflowManager() {
		return new lumis.standin.WorkflowManager();
	}
}
