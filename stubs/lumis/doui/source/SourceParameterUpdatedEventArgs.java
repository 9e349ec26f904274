/* Stand-in for the portal server (not here): what a source tells its observers when a parameter changes. */
package lumis.doui.source;

public class SourceParameterUpdatedEventArgs {
}
