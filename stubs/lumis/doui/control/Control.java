/* Stand-in for the portal server (not here): base of a control; its sub-controls are the <control>
 * elements in its definition (under <controls>, or in the HTML of a table's rows) that are in no
 * other control (appendSubControls adds more), each created by ControlFactory, which builds its
 * own. */
package lumis.doui.control;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import lumis.doui.DouiContext;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class Control implements IControl {
	protected Node controlDefinitionNode;
	protected ControlContainer controlContainer;
	protected IControl parentControl;
	protected DouiContext douiContext;
	protected List<IControl> childControls = new ArrayList<IControl>();
	private boolean valid = true;

	public void init(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl) throws PortalException {
		this.controlDefinitionNode = controlDefinitionNode;
		this.controlContainer = controlContainer;
		this.parentControl = parentControl;
		this.douiContext = controlContainer.getDouiContext();
	}

	public List<IControl> getChildControls() {
		return childControls;
	}

	public void removeChild(IControl child) {
		childControls.remove(child);
	}

	public IControl getParentControl() {
		return parentControl;
	}

	/** Whether the control must have an id in its definition (the stand-in gives none). */
	protected boolean fixedIdentifierRequired() {
		return false;
	}

	public String getId() {
		return controlDefinitionNode instanceof org.w3c.dom.Element && ((org.w3c.dom.Element) controlDefinitionNode).hasAttribute("id") ? ((org.w3c.dom.Element) controlDefinitionNode).getAttribute("id") : null;
	}

	public void buildSubControls() throws PortalException {
		buildSubControls(controlDefinitionNode);
	}

	/** Adds the elements (<controls><control .../></controls>, or any data for the render, one
	 * element or several) to the definition and creates the controls among them; the XML may start
	 * with an XML declaration, as the portal takes it. */
	protected void appendSubControls(String controlsXml) throws PortalException {
		for (Node element : XmlUtil.selectNodes("*", XmlUtil.getDocument("<fragment>" + controlsXml.replaceFirst("^\\s*<\\?xml[^>]*\\?>", "") + "</fragment>").getDocumentElement()))
			buildSubControls(XmlUtil.copyNode(element, controlDefinitionNode));
	}

	private void buildSubControls(Node within) throws PortalException {
		for (Node node : XmlUtil.selectNodes(".//control", within)) {
			Node owner = node.getParentNode();
			while (owner != controlDefinitionNode && !"control".equals(owner.getNodeName()))
				owner = owner.getParentNode();
			if (owner == controlDefinitionNode) {
				childControls.add(ControlFactory.createControl(node, controlContainer, this));
			}
		}
	}

	protected void reloadSubControlsRecursively(IControl control) throws PortalException {
		if (control instanceof Control)
			for (IControl child : ((Control) control).childControls) {
				child.loadFromRequest();
				reloadSubControlsRecursively(child);
			}
	}

	public void loadFromRequest() throws PortalException {
		for (IControl child : childControls)
			child.loadFromRequest();
	}

	public void setRenderData() throws PortalException {
		for (IControl child : childControls)
			child.setRenderData();
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	protected lumis.util.IResource controlResource;

	protected String localize(String text) throws PortalException {
		return getControlResource().localize(text);
	}

	/** The control's strings: its service's, then the bundles added to it. */
	public lumis.util.IResource getControlResource() throws PortalException {
		final String serviceId = douiContext.getRequest().getServiceConfig().getId();
		final List<String> paths = new ArrayList<String>();
		return new lumis.util.IResource() {
			public String localize(String text) {
				String localized = lumis.standin.Strings.localize(serviceId, text);
				for (int i = 0; i < paths.size() && text != null && text.equals(localized); i++)
					localized = lumis.standin.Strings.localizeIn(paths.get(i).substring(0, paths.get(i).lastIndexOf('/')), text);
				return localized;
			}

			public void addResourcePath(String path) {
				paths.add(path);
			}
		};
	}

	/** Rendered as <data><onEvent name="EVENT">SCRIPT</onEvent></data>. */
	public void registerOnEventScript(String event, String script) throws PortalException {
		XmlUtil.addTextNode(controlDefinitionNode, "data", "onEvent", script).setAttribute("name", event);
	}

	public Object getValue() throws PortalException {
		return null;
	}
}
