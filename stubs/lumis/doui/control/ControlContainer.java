/* Stand-in for the portal server (not here): the form an interface's controls are in; it indexes
 * the controls by id and type. */
package lumis.doui.control;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import lumis.doui.DouiContext;
import lumis.doui.processaction.IProcessActionHandler;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class ControlContainer {
	private final DouiContext douiContext;
	private String formName;
	private final Map<String, IControl> controls = new LinkedHashMap<String, IControl>();
	private final Set<String> clientSideUpdatable = new HashSet<String>();
	private final ErrorSummaryControl errorSummary = new ErrorSummaryControl();

	public ControlContainer(DouiContext douiContext) {
		this(douiContext, "Form_" + douiContext.getRequest().getServiceInterfaceInstanceId());
	}

	public ControlContainer(DouiContext douiContext, String formName) {
		this.douiContext = douiContext;
		this.formName = formName;
	}

	public void init() throws PortalException {
	}

	public DouiContext getDouiContext() {
		return douiContext;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public IFormControl getFormControl() {
		return encodingType -> {
		};
	}

	public IErrorSummaryControl getErrorSummaryControl() {
		return errorSummary;
	}

	public void indexControl(IControl control) throws PortalException {
		if (control.getId() != null)
			controls.put(control.getId(), control);
	}

	public void removeControl(IControl control) {
		controls.values().remove(control);
	}

	public IControl getControlById(String controlId) {
		return controls.get(controlId);
	}

	public IControl getControlByType(String type) {
		for (IControl control : controls.values())
			if (control instanceof Control && type.equals(((Element) ((Control) control).controlDefinitionNode).getAttribute("type")))
				return control;
		return null;
	}

	public Map<String, IControl> getControlsMap() {
		return controls;
	}

	public boolean checkControlPermission(Node controlNode) throws PortalException {
		return true;
	}

	public void addClientSideUpdatableControl(String controlId) {
		clientSideUpdatable.add(controlId);
	}

	public void setControlAsClientSideUpdatable(String controlId) {
		clientSideUpdatable.add(controlId);
	}

	public String getClientSideUpdatableControlContainerId(String containerId) throws PortalException {
		return formName + "_" + containerId;
	}

	/** The validators among the controls (all of them: the stand-in does not tie them to actions). */
	public Set<IValidatorControl> getActionValidatorControls(Node[] processActionNodes) throws PortalException {
		return getAllValidatorControls();
	}

	public Set<IValidatorControl> getAllValidatorControls() throws PortalException {
		Set<IValidatorControl> validators = new HashSet<IValidatorControl>();
		for (IControl control : controls.values())
			if (control instanceof IValidatorControl)
				validators.add((IValidatorControl) control);
		return validators;
	}

	public boolean validateControls() throws PortalException {
		for (IValidatorControl validator : getAllValidatorControls())
			if (!validator.serverValidate())
				return false;
		return true;
	}

	public void loadControlsFromRequest() throws PortalException {
		for (IControl control : controls.values())
			control.loadFromRequest();
	}

	public void setProcessActionHandlerParameters(IProcessActionHandler processActionHandler) throws PortalException {
		for (IControl control : controls.values())
			if (control instanceof IDataControl)
				((IDataControl) control).setProcessActionHandlerParameters(processActionHandler);
	}

	/** The same, into the handler's parameters: a posted field that a control reads is the control's
	 * value (a check box's S for its posted true), while a posted field no control reads and one an
	 * earlier handler set stay as they are, and a control with no value adds none. */
	public void setProcessActionHandlerParameters(IProcessActionHandler processActionHandler, java.util.Map<String, Object> parameters) throws PortalException {
		java.util.Map<String, Object> held = new java.util.LinkedHashMap<String, Object>(parameters);
		setProcessActionHandlerParameters(processActionHandler);
		parameters.values().removeIf(java.util.Objects::isNull);
		for (IControl control : controls.values())
			if (control instanceof DataControl && java.util.Objects.equals(held.get(((DataControl) control).getRequestParameterName()), douiContext.getRequest().getParameter(((DataControl) control).getRequestParameterName())))
				held.remove(((DataControl) control).getRequestParameterName());
		parameters.putAll(held);
	}

	/** The controls of the request's interface (<interface id=""><controls><control .../>), built into the form. */
	public java.util.List<IControl> buildControls() throws PortalException {
		String serviceId = douiContext.getRequest().getServiceConfig().getId();
		String interfaceId = douiContext.getRequest().getServiceInterfaceInstanceConfig() == null ? "" : douiContext.getRequest().getServiceInterfaceInstanceConfig().getServiceInterfaceId();
		Node[] definitions = !interfaceId.startsWith(serviceId + ".") ? new Node[0]
				: XmlUtil.selectNodes("interfaces/interface[@id='" + interfaceId.substring(serviceId.length() + 1) + "']/controls/control", douiContext.getDefinitionNode());
		java.util.List<IControl> built = new java.util.ArrayList<IControl>();
		for (Node definition : definitions)
			built.add(ControlFactory.createControl(definition.cloneNode(true), this, null));
		return built;
	}

	/** The controls of the request's interface (<interface id=""><controls><control .../>) run as the
	 * portal runs a form (built, loaded from the request, their sources loaded, a table source only with
	 * the row the request names, if it names one, rendered), each as its definition with what it
	 * rendered; without such controls, each source of the service, loaded (with
	 * its data provider and post-load processors; later sources' lookups get it) as <source id=""><row><field name="">,
	 * as the interface's kind shows it: a list, summary or administration all the stored rows (a table
	 * source's), any other interface (details, a form) only the stored row whose primary key the request
	 * names (the default source's also as itemId, as the links to a details page name it), or the rows
	 * of the session's user (a filter value="userId"), a table source it names none of not loaded. The
	 * error summary's messages follow, when it has any. */
	public String getRenderData() throws PortalException {
		StringBuilder out = new StringBuilder();
		java.util.List<IControl> built = buildControls();
		if (!built.isEmpty()) {
			loadControlsFromRequest();
			// a stored source that a control shows and whose row the request names loads that row alone
			for (IControl control : controls.values())
				if (control instanceof DataBoundControl)
					loadNamedRow(XmlUtil.readAttributeString("sourceId", ((Control) control).controlDefinitionNode));
			douiContext.getSourceContainer().loadSources();
			for (IControl control : built)
				control.setRenderData();
			for (IControl control : built)
				out.append(XmlUtil.getXmlString(((Control) control).controlDefinitionNode));
			return out.append(renderErrorSummary()).toString();
		}
		lumis.portal.serviceinterface.ServiceInterfaceConfig serviceInterface = douiContext.getRequest().getServiceInterfaceConfig();
		boolean allRows = serviceInterface.isList() || serviceInterface.isSummary() || serviceInterface.isAdministration();
		for (Node node : XmlUtil.selectNodes("service/sources/source", douiContext.getDefinitionNode())) {
			org.w3c.dom.Element source = (org.w3c.dom.Element) node;
			String item = namedRow(source);
			boolean stored = source.hasAttribute("table"), own = XmlUtil.selectSingleNode("filters/filter[@value='userId']", source) != null;
			if (stored && !allRows && item == null && !own)
				continue;
			lumis.doui.source.Source<?> loaded = lumis.standin.Doui.load(douiContext, source, null);
			if (stored && !allRows && item != null)
				keepNamedRow(loaded, source, item);
			douiContext.getSourceContainer().add(loaded);
			out.append(lumis.standin.Doui.rows(loaded));
		}
		return out.append(renderControls()).append(renderErrorSummary()).toString();
	}

	/** The row of the source that the request names: the value of its primary key's parameter (the
	 * default source's also as itemId, as the links to a details page name it); null when none. */
	private String namedRow(org.w3c.dom.Element source) {
		String key = douiContext.getRequest().getParameter(source.getAttribute("primaryKey")) == null && "default".equals(source.getAttribute("id")) ? "itemId" : source.getAttribute("primaryKey");
		return douiContext.getRequest().getParameter(key);
	}

	/** The loaded source with only the row whose primary key is item. */
	private static lumis.doui.source.Source<?> keepNamedRow(lumis.doui.source.Source<?> loaded, org.w3c.dom.Element source, String item) throws PortalException {
		((lumis.doui.source.TabularSource<?>) loaded).getData().getRows().removeIf(row -> !item.equals(String.valueOf((Object) row.get(source.getAttribute("primaryKey")))));
		return loaded;
	}

	/** The table source of that id, when the request names one of its rows: loaded (once for all the
	 * controls bound to it) with that row alone, as a form without controls shows it. */
	private void loadNamedRow(String sourceId) throws PortalException {
		org.w3c.dom.Element source = sourceId == null ? null : (org.w3c.dom.Element) XmlUtil.selectSingleNode("service/sources/source[@id='" + sourceId + "' and @table]", douiContext.getDefinitionNode());
		String item = source == null ? null : namedRow(source);
		if (item != null && douiContext.getSourceContainer().toLoadForControls(sourceId))
			douiContext.getSourceContainer().add(keepNamedRow(lumis.standin.Doui.load(douiContext, source, null), source, item));
	}

	/** The form's error summary as the page draws it, when it has messages (those the project's code
	 * added to it, e.g. a back end's refusal a data provider read). */
	private String renderErrorSummary() {
		java.util.List<String> messages = errorSummary.getErrorMessages();
		StringBuilder out = new StringBuilder();
		for (String message : messages)
			out.append("<message>").append(XmlUtil.encodeXml(message)).append("</message>");
		return messages.isEmpty() ? "" : "<control type=\"lum_errorSummary\"><data>" + out + "</data></control>";
	}

	/** The controls of the interface instance's interface (its definition's <controls>), as a form
	 * renders them: created, read from the request, their sources that are to load loaded, rendered. */
	private String renderControls() throws PortalException {
		lumis.portal.serviceinterfaceinstance.ServiceInterfaceInstanceConfig instance = douiContext.getRequest().getServiceInterfaceInstanceConfig();
		if (instance == null || instance.getServiceInterfaceId() == null)
			return "";
		String interfaceId = instance.getServiceInterfaceId().substring(instance.getServiceInterfaceId().lastIndexOf('.') + 1);
		java.util.List<IControl> created = new java.util.ArrayList<IControl>();
		java.util.List<Node> definitions = new java.util.ArrayList<Node>();
		for (Node node : XmlUtil.selectNodes("interfaces/interface[@id='" + interfaceId + "']/controls/control", douiContext.getDefinitionNode())) {
			Node definition = node.cloneNode(true);
			created.add(ControlFactory.createControl(definition, this, null));
			definitions.add(definition);
		}
		for (IControl control : created)
			control.loadFromRequest();
		Set<Object> loaded = new HashSet<Object>();
		for (IControl control : created)
			if (control instanceof DataBoundControl) {
				lumis.doui.source.Source<?> source = ((DataBoundControl<?>) control).getSource();
				if (source != null && source.isLoad() && loaded.add(source))
					source.load();
			}
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < created.size(); i++) {
			created.get(i).setRenderData();
			out.append(XmlUtil.getXmlString(definitions.get(i)));
		}
		return out.toString();
	}
}
