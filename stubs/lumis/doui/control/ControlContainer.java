/* Stand-in for the portal server (not here): the form an interface's controls are in. */
package lumis.doui.control;

import lumis.doui.DouiContext;

public class ControlContainer {
	private final DouiContext douiContext;
	private final String formName;

	public ControlContainer(DouiContext douiContext, String formName) {
		this.douiContext = douiContext;
		this.formName = formName;
	}

	public DouiContext getDouiContext() {
		return douiContext;
	}

	public String getFormName() {
		return formName;
	}
}
