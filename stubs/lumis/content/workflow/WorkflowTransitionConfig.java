/* Stand-in for the portal server (not here). */
package lumis.content.workflow;

public class WorkflowTransitionConfig {
}
