/* Stand-in for the portal server (not here): a control whose value is a user or group picked in a
 * popup; it renders the popup's address (<popupUrl>) and the callback that receives the choice. */
package lumis.doui.control.principalpicker;

import lumis.doui.control.DataBoundControl;
import lumis.portal.PortalException;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;
import lumis.util.XmlUtil;

@SuppressWarnings("rawtypes")
public class PrincipalPickerControl extends DataBoundControl {
	protected IServiceInterfaceUrl getPopupUrl() throws PortalException {
		IServiceInterfaceUrl popupUrl = douiContext.getResponse().createRenderURL();
		popupUrl.setParameter("callbackFunction", getSelectPrincipalFunctionName());
		return popupUrl;
	}

	protected String getSelectPrincipalFunctionName() throws PortalException {
		return "selectPrincipal_" + getId();
	}

	/** Users (1), groups (2) or both (absent), from the definition's showType. */
	protected Integer getShowType() throws PortalException {
		String showType = XmlUtil.readAttributeString("showType", controlDefinitionNode);
		return showType == null ? null : Integer.valueOf(showType);
	}

	public void setRenderData() throws PortalException {
		super.setRenderData();
		XmlUtil.addTextNode(controlDefinitionNode, "popupUrl", getPopupUrl().toString());
	}
}
