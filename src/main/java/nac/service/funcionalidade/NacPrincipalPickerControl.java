/*
 * Principal picker control whose popup URL targets the "selectNacPrincipal" interface on the
 * current service instance, passing the picker's callback function name and, only when a show type
 * is set, that type as an integer string.
 */
package nac.service.funcionalidade;

import lumis.doui.control.principalpicker.PrincipalPickerControl;
import lumis.portal.PortalException;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;

public class NacPrincipalPickerControl extends PrincipalPickerControl {
    @Override
    protected IServiceInterfaceUrl getPopupUrl() throws PortalException {
        IServiceInterfaceUrl popupUrl = douiContext.getResponse().createRenderURL();
        // The popup runs within the same service instance that renders this control.
        popupUrl.setRunTimeServiceInstanceId(douiContext.getRequest().getServiceInstanceConfig().getId());
        popupUrl.setRunTimeServiceInterfaceId("nac.service.funcionalidade.selectNacPrincipal");
        popupUrl.setParameter("callbackFunction", getSelectPrincipalFunctionName());
        if (getShowType() != null)
            popupUrl.setParameter("showType", Integer.toString(getShowType().intValue()));
        return popupUrl;
    }
}
