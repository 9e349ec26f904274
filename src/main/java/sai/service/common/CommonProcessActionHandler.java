package sai.service.common;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.doui.source.field.ISourceField;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

/**
 * Base of the handlers that decide, before a save, whether the content must be forced into another
 * workflow state. It must run before CommonTableUpdateDataProcessActionHandler in the same
 * request: when doChange() is true it leaves the request attributes that handler reads in init.
 */
public abstract class CommonProcessActionHandler extends ProcessActionHandler<Source<ISourceField>> {
	/**
	 * Boolean.TRUE when the state change must be forced; read by
	 * CommonTableUpdateDataProcessActionHandler.
	 */
	static final String DO_CHANGE_ATTRIBUTE_NAME = "commonProcessActionHandler.doChange";
	/**
	 * The workflow action that CommonTableUpdateDataProcessActionHandler executes instead of the
	 * submitted transition.
	 */
	static final String FINAL_STATE_ATTRIBUTE_NAME = "commonProcessActionHandler.finalState";

	/**
	 * Whether the submitted save must be diverted to getFinalTransitionString().
	 */
	abstract boolean doChange() throws PortalException;

	/**
	 * When doChange() is false nothing is set, so the update handler runs the submitted transition.
	 * No response is added; the update handler that follows adds it.
	 */
	@Override
	public void processAction() throws PortalException {
		if (this.doChange()) {
			this.douiContext.getRequest().setAttribute(DO_CHANGE_ATTRIBUTE_NAME, Boolean.TRUE);
			this.douiContext.getRequest().setAttribute(FINAL_STATE_ATTRIBUTE_NAME, this.getFinalTransitionString());
		}
	}

	/**
	 * The expectedTransition attribute of the process action node, or null when it is missing.
	 * Subclasses may read it as a ';'-separated list.
	 */
	protected String getExpectedTransitionString() throws PortalException {
		return this.getActionString("expectedTransition");
	}

	/**
	 * The value of the given attribute of the process action node, or null when it is missing.
	 */
	protected String getActionString(String attr) throws PortalException {
		return XmlUtil.readAttributeString(attr, this.processActionNode);
	}

	/**
	 * The workflow action to execute when doChange() is true: here the finalTransition attribute as
	 * written, so it must hold the complete action id. Subclasses may build it from the current
	 * state.
	 */
	public String getFinalTransitionString() throws PortalException {
		return this.getActionString("finalTransition");
	}
}
