/*
 * Renders a field that holds a file id chosen in a popup, next to a display name. init reads the
 * delete-button flag, the display field and the search interface id from the control definition.
 * loadFromRequest takes the display name from the "<id>_name" request parameter. setRenderData
 * writes the selected item, the script that opens the popup, a JavaScript select function and an
 * optional clear script into a "data" node. The popup receives the select function's name as
 * "callbackFunction", so the name built in getPopupUrl and the one in setRenderData must stay the
 * same.
 */
package saude.doui.control;

import lumis.doui.control.ControlContainer;
import lumis.doui.control.DataBoundControl;
import lumis.doui.control.IControl;
import lumis.portal.PortalException;
import lumis.portal.servicecontainer.ServiceContainerUrl;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

/**
 * File Picker Control
 */
public class FilePickerControl extends DataBoundControl
{

	private String displayDataId = null;

	private String searchInterfaceId = null;

	// nome exibido do item selecionado, lido do request
	private String displayName = null;

	private boolean deleteButton = true;

	@Override
	public void init(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl)
			throws PortalException
	{
		super.init(controlDefinitionNode, controlContainer, parentControl);

		// verifica se aplicação deve apresentar o botão de limpar o valor
		// default true
		this.deleteButton = XmlUtil.readAttributeBoolean("deleteButton", controlDefinitionNode, true);

		// identificador do campo que possui o nome a ser exibido
		// default o campo que possui o valor do id
		this.setDisplayDataId(XmlUtil.readAttributeString("displayDataId", controlDefinitionNode, this.getDataId()));

		// identificador da interface para seleção de um arquivo
		this.setSearchInterfaceId(XmlUtil.readNodeString("searchInterfaceId", controlDefinitionNode));
	}

	@Override
	public void buildSubControls() throws PortalException
	{
		super.buildSubControls();
		// autoAddValidators is overridden below with an empty body, so this call adds no
		// validators.
		this.autoAddValidators();
	}

	@Override
	public void loadFromRequest() throws PortalException
	{
		super.loadFromRequest();

		// obtem nome
		this.displayName = this.douiContext.getRequest().getParameter(this.getId() + "_name");

	}

	/**
	 * The body is empty, so this control takes no value from source data at this step.
	 */
	protected void setValueFromSource() throws PortalException
	{

	}

	@Override
	public void setRenderData() throws PortalException
	{
		super.setRenderData();

		Node dataNode = XmlUtil.addNode(this.controlDefinitionNode, "data");
		String itemId = (String) this.getValue(String.class);

		// Both the id and the display name are XML-encoded before being joined into the item
		// string, and an element whose value is null is left out. Without any value the result is
		// just "<item></item>".
		StringBuilder dataItemXml = new StringBuilder();
		dataItemXml.append("<item>");
		if (itemId != null)
		{
			dataItemXml.append("<id>" + XmlUtil.encodeXml(itemId) + "</id>");
		}

		if (this.displayName != null)
		{
			dataItemXml.append("<displayString>" + XmlUtil.encodeXml(this.displayName) + "</displayString>");
		}
		dataItemXml.append("</item>");

		XmlUtil.addNodeFromXmlString(dataNode, dataItemXml.toString());

		String formName = this.controlContainer.getFormName();
		IServiceInterfaceUrl popupUrl = this.getPopupUrl();

		// The select function's name is "select_", then the form name, then the control id with
		// its dots removed. For form "f" and id "a.b" it is "select_f_ab". The function writes the
		// id and the name into the two form fields and hides the "<id>_poupup" element.
		XmlUtil.addTextNode(dataNode, "openPopupScript",
				((ServiceContainerUrl) popupUrl).getWindowOpen(this.douiContext.getTransaction()) + ";");

		// função de seleção chamada pelo popup
		XmlUtil.addTextNode(
				dataNode,
				"selectItemFunction",
				"function select_" + formName + "_" + this.getId().replace(".", "") + "(id, name) {"
						+ "document.forms['" + formName + "'].elements['" + this.getId() + "'].value=id;"
						+ "document.forms['" + formName + "'].elements['" + this.getId()
						+ "_name'].value=name;document.getElementById('" + this.getId() + "_poupup').style.display='none';" + "}");

		// script de exclusão do valor
		if (this.deleteButton)
		{
			// The clear script empties both fields and shows the "_poupup" element again. It is
			// written only when the "deleteButton" attribute is true, which is the default.
			XmlUtil.addTextNode(
					dataNode,
					"clearItemScript",
					"document.forms['" + formName + "'].elements['" + this.getId() + "'].value='';"
							+ "document.forms['" + formName + "'].elements['" + this.getId()
							+ "_name'].value='';document.getElementById('" + this.getId()
							+ "_poupup').style.display='';");
		}
	}

	protected IServiceInterfaceUrl getPopupUrl() throws PortalException
	{
		IServiceInterfaceUrl popupUrl = this.douiContext.getResponse().createRenderURL();
		popupUrl.setRunTimeServiceInstanceId(this.douiContext.getRequest().getServiceInstanceConfig().getId());
		popupUrl.setRunTimeServiceInterfaceId(this.getSearchInterfaceId());
		// The popup runs in the current service instance, and the interface id set here must be
		// fully qualified, which setSearchInterfaceId ensures.
		popupUrl.setParameter("callbackFunction", "select_" + this.controlContainer.getFormName() + "_"
				+ this.getId().replace(".", ""));
		return popupUrl;
	}

	/*
	 * Getter´s e Setter´s
	 */

	public String getDisplayDataId()
	{
		return displayDataId;
	}

	public void setDisplayDataId(String displayField)
	{
		this.displayDataId = displayField;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public String getSearchInterfaceId()
	{
		return searchInterfaceId;
	}

	public void setSearchInterfaceId(String searchInterfaceId)
	{

		// An id without a dot is treated as local to this service. For service "svc" and value
		// "search" the stored id is "svc.search", while an id that already has a dot is kept as
		// given.
		if (searchInterfaceId.contains("."))
		{
			this.searchInterfaceId = searchInterfaceId;
		}
		else
		{
			this.searchInterfaceId = this.douiContext.getRequest().getServiceConfig().getId() + "." + searchInterfaceId;
		}
	}

	@Override
	protected void autoAddValidators() throws PortalException
	{
		// sobrescrito apenas para evitar inclusão automática dos validadores
	}

}
