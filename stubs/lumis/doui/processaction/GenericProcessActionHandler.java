/* Stand-in for the portal server (not here): a process action handler over any source. */
package lumis.doui.processaction;

import lumis.doui.source.Source;

public abstract class GenericProcessActionHandler extends ProcessActionHandler<Source<?>> {
}
