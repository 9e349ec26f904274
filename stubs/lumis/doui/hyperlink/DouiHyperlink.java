/* Stand-in for the portal server (not here). */
package lumis.doui.hyperlink;

public class DouiHyperlink {
}
