/* Stand-in for the portal server (not here). */
package lumis.search;

public class SearchContent {
}
