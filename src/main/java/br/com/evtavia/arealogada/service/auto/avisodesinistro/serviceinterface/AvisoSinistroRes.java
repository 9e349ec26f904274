/*
 * Renders the residential claim notice panel with the same kind of iframe as the other claim
 * panels. It uses the logged-in user's name, the client document and policy number from the
 * session policy XML, and the lumPageIdResidencial page property. The markup is assembled in a
 * StringBuilder and written in one call. Nothing is written when the session holds no policy.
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

public class AvisoSinistroRes extends DouiServiceInterface{

	@Override
	public void render(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws ServiceInterfaceException, PortalException {
		String infoapolice = (String) request.getPortletSession().getAttribute("arealogada.Apolice", PortletSession.APPLICATION_SCOPE);
			if (infoapolice != null) {
				Node node = XmlUtil.selectSingleNode("/APOLICE", XmlUtil.getDocument(infoapolice));
				String nome   = request.getUserPrincipal().getName();
				String documento = XmlUtil.getTextContent(XmlUtil.selectSingleNode("NUM_CNPJ_CPF_CLIENTE",node));
				String apolice   = XmlUtil.getTextContent(XmlUtil.selectSingleNode("NUM_APOLICE",node));
				String tipoDocumento = "";
				
				if (documento != null)
					documento = documento.trim();
				
				// Documents over 11 characters become a 14-digit zero-padded CNPJ and shorter ones
				// an 11-digit CPF. So 98765432000100 keeps its 14 digits and is typed cnpj, while
				// 1234567 becomes cpf 00001234567.
				if (documento != null && documento.length() > 11) {
					tipoDocumento   = "cnpj";
					documento = String.format("%014d", Long.parseLong(documento)); 
				} else if (documento != null && documento.length() <= 11) {
					tipoDocumento = "cpf";
					documento = String.format("%011d", Long.parseLong(documento));
				}
				
					try {
						PropertyBag propertyBag = ManagerFactory.getPropertyBagManager().get(request.getPageConfig().getPropertyBagId());
						String lumPageIdResidencial = propertyBag.getValue("lumPageIdResidencial", null);
						StringBuilder str = new StringBuilder();
						str.append("<div class=\"area-logada\">");
						str.append("   <div class=\"pu-titulo\"><strong>Aviso de Sinistro de Segurado Residencial</strong></div>");											
						// Only spaces are encoded in the name, and the name is left empty when the
						// principal has none.
						str.append("<iframe src=\"main.jsp?nome=" + (nome != null? nome.replace(" ", "%20"):"") + "&tipoDocumento=" + tipoDocumento + "&numDocumento=" + documento + "&apolice=" + apolice + "&lumPageId="+lumPageIdResidencial+"\" border=\"0\" frameborder=\"0\" width=\"706px\" height=\"400px\"></iframe>");
						str.append("</div>");
						response.getWriter().write(str.toString());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			
	}
	

}
