/* Stand-in for the portal server (not here): the contents' workflow manager class code creates
 * itself (the stand-in's, lumis.standin.WorkflowManager). */
package lumis.content.workflow;

public class WorkflowManager extends lumis.standin.WorkflowManager {
}
