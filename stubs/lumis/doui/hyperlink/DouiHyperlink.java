/* Stand-in for the portal server (not here): the interface's hyperlinks to others. */
package lumis.doui.hyperlink;

public class DouiHyperlink {
}
