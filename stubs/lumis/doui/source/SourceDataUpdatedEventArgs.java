/* Stand-in for the portal server (not here): what a source tells its observers when its data is loaded. */
package lumis.doui.source;

public class SourceDataUpdatedEventArgs {
}
