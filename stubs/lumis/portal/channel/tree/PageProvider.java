/* Stand-in for the portal server (not here): has a channel tree list the channels' pages too. */
package lumis.portal.channel.tree;

public class PageProvider {
}
