/*
 * Renders the auto claim notice panel. The policy XML in the application-scoped portlet session
 * supplies the issuing unit and policy number, and the page's property bag supplies the target
 * page id. All three go into the query string of an embedded main.jsp iframe. Nothing is written
 * when the session holds no policy.
 */
package br.com.evtavia.arealogada.service.auto.avisodesinistro.serviceinterface;

import java.io.IOException;

import javax.portlet.PortletSession;

import lumis.doui.service.DouiServiceInterface;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.propertybag.PropertyBag;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.ServiceInterfaceException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class AvisoSinistroAuto extends DouiServiceInterface{

	@Override
	public void render(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws ServiceInterfaceException, PortalException {
		try {
			String infoapolice = (String) request.getPortletSession().getAttribute("arealogada.Apolice", PortletSession.APPLICATION_SCOPE);
			if (infoapolice != null) {
				Node node = XmlUtil.selectSingleNode("/APOLICE", XmlUtil.getDocument(infoapolice));

				String sucursal = XmlUtil.getTextContent(XmlUtil.selectSingleNode("COD_UNID_EMIS",node));
				String apolice = XmlUtil.getTextContent(XmlUtil.selectSingleNode("NUM_APOLICE",node));
				PropertyBag propertyBag = ManagerFactory.getPropertyBagManager().get(request.getPageConfig().getPropertyBagId());
				// A missing lumPageIdAuto property yields null, which string concatenation writes
				// into the URL as the text null.
				String lumPageIdAuto = propertyBag.getValue("lumPageIdAuto", null);
				response.getWriter().write("<div class=\"area-logada\"><div class=\"pu-titulo\"><strong>Aviso de Sinistro de Segurado Auto</strong></div>"
						+"<iframe src=\"main.jsp?sucursal="+ sucursal + "&apolice=" + apolice+ "&lumPageId="+lumPageIdAuto+"\" border=\"0\" frameborder=\"0\"  width=\"706px\" height=\"400px\"></iframe></div>");
			}
		} catch (IOException e) {
			// A write failure is only printed to standard error, and the method returns normally.
			e.printStackTrace();
		}
	}

}
