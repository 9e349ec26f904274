/*
 * Wraps an existing control container so that validation can run against a separate context while
 * nearly every container operation still reaches the wrapped instance. Most methods forward
 * directly to the wrapped container. Two things are replaced: an inner context whose
 * getControlContainer points back at this wrapper, and an error summary control whose client-side
 * scripts do nothing. Code that reaches the container through getContentContext therefore gets
 * this wrapper, and its error-summary calls produce inert script. Controls handed to indexControl
 * stay unindexed here, and lookups by id or type are answered by the wrapped container.
 */
package sai.control;

import java.util.Map;
import java.util.Set;

import lumis.doui.DouiContext;
import lumis.doui.control.ControlContainer;
import lumis.doui.control.ErrorSummaryControl;
import lumis.doui.control.IControl;
import lumis.doui.control.IErrorSummaryControl;
import lumis.doui.control.IFormControl;
import lumis.doui.control.IValidatorControl;
import lumis.doui.hyperlink.DouiHyperlink;
import lumis.doui.processaction.IProcessActionHandler;
import lumis.doui.processaction.ProcessActionContainer;
import lumis.doui.service.DouiServiceInterfaceInstanceDefinition;
import lumis.doui.source.SourceContainer;
import lumis.portal.PortalException;
import lumis.portal.serviceinterface.IServiceInterfaceActionRequest;
import lumis.portal.serviceinterface.IServiceInterfaceActionResponse;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;
import lumis.portal.serviceinterface.IServiceInterfaceResponse;
import lumis.portal.transaction.ITransaction;

import org.w3c.dom.Node;

public class ValidatorControlContainer extends ControlContainer {
	/**
	 * The wrapped container, which receives most calls. It is set once in the constructor and
	 * never replaced.
	 */
	private ControlContainer controlContainer;
	/**
	 * Built from the wrapped container's context rather than from the constructor's douiContext
	 * argument, so request, response and transaction come from the container being wrapped.
	 */
	private ValidatorDouiContext validatorDouiContext;

	/**
	 * Created once per wrapper and returned by getErrorSummaryControl instead of the wrapped
	 * container's own summary.
	 */
	private IErrorSummaryControl errorSummaryControl;

	public ValidatorControlContainer(final DouiContext douiContext, final ControlContainer controlContainer) {
		super(douiContext);
		this.controlContainer = controlContainer;

		try {
			// The ValidatorDouiContext constructor declares PortalException, so it is created
			// inside this try.
			this.validatorDouiContext = new ValidatorDouiContext(controlContainer.getDouiContext());

			// Anonymous summary whose script methods yield empty or "true" fragments. Error-add
			// calls emit nothing, and clear or show calls emit only a true expression, so no
			// client-side error display is driven from here.
			this.errorSummaryControl = new ErrorSummaryControl() {
				@Override
				public String getScriptAddErrorMessage(final String errorMessage) throws PortalException {
					return "";
				}

				@Override
				public String getScriptClear() throws PortalException {
					return "true";
				}

				@Override
				public String getScriptShow() throws PortalException {
					return "true";
				}

			};

		} catch (PortalException e) {
			// Constructors of this type declare no checked exception, so a PortalException is
			// rethrown unchecked and construction fails.
			throw new RuntimeException(e);
		}
	}

	public void addClientSideUpdatableControl(final String controlId) {
		this.controlContainer.addClientSideUpdatableControl(controlId);
	}

	public boolean checkControlPermission(final Node controlNode) throws PortalException {
		return this.controlContainer.checkControlPermission(controlNode);
	}

	/**
	 * Intentionally empty body: indexed controls live in the wrapped container, which answers
	 * getControlById, getControlByType and getControlsMap.
	 */
	public void indexControl(IControl iControl) throws PortalException {
	}

	public Set<IValidatorControl> getActionValidatorControls(Node[] processActionNodes) throws PortalException {
		return this.controlContainer.getActionValidatorControls(processActionNodes);
	}

	public Set<IValidatorControl> getAllValidatorControls() throws PortalException {
		return this.controlContainer.getAllValidatorControls();
	}

	public String getClientSideUpdatableControlContainerId(final String containerId) throws PortalException {
		return this.controlContainer.getClientSideUpdatableControlContainerId(containerId);
	}

	/**
	 * Returns the replacement context, not the wrapped container's context. Callers that ask it
	 * for its control container get this wrapper back.
	 */
	public DouiContext getContentContext() {
		return this.validatorDouiContext;
	}

	public IControl getControlById(final String controlId) {
		return this.controlContainer.getControlById(controlId);
	}

	public IControl getControlByType(final String type) {
		return this.controlContainer.getControlByType(type);
	}

	public Map<String, IControl> getControlsMap() {
		return this.controlContainer.getControlsMap();
	}

	/**
	 * Unlike getContentContext, this returns the wrapped container's own context unchanged.
	 */
	public DouiContext getDouiContext() {
		return this.controlContainer.getDouiContext();
	}

	public IErrorSummaryControl getErrorSummaryControl() {
		return this.errorSummaryControl;
	}

	public IFormControl getFormControl() {
		return this.controlContainer.getFormControl();
	}

	public String getFormName() {
		return this.controlContainer.getFormName();
	}

	public String getRenderData() throws PortalException {
		return this.controlContainer.getRenderData();
	}

	public void init() throws PortalException {
		this.controlContainer.init();
	}

	public void loadControlsFromRequest() throws PortalException {
		this.controlContainer.loadControlsFromRequest();
	}

	public void removeControl(IControl control) {
		this.controlContainer.removeControl(control);
	}

	public void setControlAsClientSideUpdatable(final String controlId) {
		this.controlContainer.setControlAsClientSideUpdatable(controlId);
	}

	public void setFormName(String formName) {
		this.controlContainer.setFormName(formName);
	}

	public void setProcessActionHandlerParameters(IProcessActionHandler processActionHandler) throws PortalException {
		this.controlContainer.setProcessActionHandlerParameters(processActionHandler);
	}

	public boolean validateControls() throws PortalException {
		return this.controlContainer.validateControls();
	}

	/**
	 * A context that delegates every overridden accessor to the original context. The only
	 * exception is getControlContainer, which redirects to the enclosing wrapper.
	 */
	private class ValidatorDouiContext extends DouiContext {
		private DouiContext douiContext;

		public ValidatorDouiContext(final DouiContext douiContext) throws PortalException {
			// The superclass also receives request, response and transaction, but the overrides
			// below read them from the held context instead.
			super(douiContext.getRequest(), douiContext.getResponse(), douiContext.getTransaction());

			this.douiContext = douiContext;
		}

		@Override
		public IServiceInterfaceActionRequest getActionRequest() {
			return this.douiContext.getActionRequest();
		}

		@Override
		public IServiceInterfaceActionResponse getActionResponse() {
			return this.douiContext.getActionResponse();
		}

		@Override
		public ControlContainer getControlContainer() {
			// The one redirected member: returning the outer instance makes the wrapper the
			// visible container for anything holding this context.
			return ValidatorControlContainer.this;
		}

		@Override
		public DouiHyperlink getDouiHyperlink() {
			return this.douiContext.getDouiHyperlink();
		}

		@Override
		public DouiServiceInterfaceInstanceDefinition getDouiServiceInterfaceDefinition() {
			return this.douiContext.getDouiServiceInterfaceDefinition();
		}

		@Override
		public String getPreviousStoredValue(String key) {
			return this.douiContext.getPreviousStoredValue(key);
		}

		@Override
		public ProcessActionContainer getProcessActionContainer() {
			return this.douiContext.getProcessActionContainer();
		}

		@Override
		public IServiceInterfaceRenderRequest getRenderRequest() {
			return this.douiContext.getRenderRequest();
		}

		@Override
		public IServiceInterfaceRenderResponse getRenderResponse() {
			return this.douiContext.getRenderResponse();
		}

		@Override
		public IServiceInterfaceRequest getRequest() {
			return this.douiContext.getRequest();
		}

		@Override
		public IServiceInterfaceResponse getResponse() {
			return this.douiContext.getResponse();
		}

		@Override
		public SourceContainer getSourceContainer() {
			return this.douiContext.getSourceContainer();
		}

		@Override
		public Map<String, String> getStoredValues() {
			return this.douiContext.getStoredValues();
		}

		@Override
		public ITransaction getTransaction() {
			return this.douiContext.getTransaction();
		}

		@Override
		public boolean isPostback() {
			return this.douiContext.isPostback();
		}

		@Override
		public boolean isProcessAction() {
			return this.douiContext.isProcessAction();
		}

		@Override
		public void release() {
			this.douiContext.release();
		}

		@Override
		public void storeValue(String key, String value) {
			this.douiContext.storeValue(key, value);
		}

	}

}
