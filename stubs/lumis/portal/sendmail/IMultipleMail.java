/* Stand-in for the portal server (not here): one mail sent to each of its destinations. */
package lumis.portal.sendmail;

import java.util.Collection;

public interface IMultipleMail extends IMail {
	Collection<IMailDestination> getDestinations();
}
