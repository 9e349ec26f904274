/* Stand-in for the portal server (not here). */
package lumis.content.search;

public class ContentTabularSourceSearchContentFiller {
}
