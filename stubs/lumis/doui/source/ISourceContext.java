/* Stand-in for the portal server (not here): what a source is created in. */
package lumis.doui.source;

import lumis.doui.DouiContext;

public interface ISourceContext {
	DouiContext getDouiContext();
}
