/* Stand-in for the portal server (not here). */
package lumis.doui.control;

public interface IErrorSummaryControl {
}
