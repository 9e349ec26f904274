/* Stand-in for the portal server (not here): where a content locale is in its workflow. */
package lumis.content.workflow;

public class ContentWorkflowMetaData {
	private final String stateId;

	public ContentWorkflowMetaData(String stateId) {
		this.stateId = stateId;
	}

	public String getStateId() {
		return stateId;
	}
}
