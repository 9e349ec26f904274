/* Stand-in for the portal server (not here). */
package lumis.doui.source;

public class SourceFactory {
}
