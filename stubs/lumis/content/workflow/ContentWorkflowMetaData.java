/* Stand-in for the portal server (not here): where a content locale is in its workflow. */
package lumis.content.workflow;

public class ContentWorkflowMetaData {
	private final String stateId;
	private final String assignedTo;

	public ContentWorkflowMetaData(String stateId, String assignedTo) {
		this.stateId = stateId;
		this.assignedTo = assignedTo;
	}

	public String getStateId() {
		return stateId;
	}

	public String getAssignedTo() {
		return assignedTo;
	}
}
