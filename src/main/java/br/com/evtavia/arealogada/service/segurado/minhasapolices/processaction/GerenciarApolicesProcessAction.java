/*
 * Sends the insured's policy changes to the segurado web service. processAction reads an XML form
 * from the apolicesEnviar parameter, turns each GERENCIAR element into a positional string array
 * and submits them with the session's CPF/CNPJ. On success it clears the cached list of associated
 * policies that MinhasApolicesDataProvider reads, so the next load shows the change. Each outcome
 * of the service call is reported through doui_message.
 */
package br.com.evtavia.arealogada.service.segurado.minhasapolices.processaction;

import br.com.evtavia.arealogada.exception.AreaLogadaCriticaException;
import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;
import br.com.evtavia.arealogada.webservice.stub.segurado.SeguradoServiceServiceStub;

import lumis.doui.processaction.GenericProcessActionHandler;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class GerenciarApolicesProcessAction extends GenericProcessActionHandler {

	@Override
	public void processAction() throws PortalException {
		String cpfCnpj = (String) source.getDouiContext().getRequest().
			getPortletSession().getAttribute("arealogada.CpfCnpj", 1);

		String gerenciar = (String) this.getParameter("apolicesEnviar");

		// Without the parameter nothing is sent and no message is set.
		if (gerenciar != null) {
			// Parsing happens outside the try below, so a failure here is not turned into a
			// doui_message.
			Node[] nodes = XmlUtil.selectNodes("GERENCIAR", XmlUtil.selectSingleNode("/FORMULARIO", XmlUtil.getDocument(gerenciar)));

			SeguradoServiceServiceStub.ArrayOfArrayOf_xsd_nillable_string apolices = new SeguradoServiceServiceStub.ArrayOfArrayOf_xsd_nillable_string();

			SeguradoServiceServiceStub.ArrayOf_xsd_nillable_string apolice;
			for(Node node : nodes) {
				apolice = new SeguradoServiceServiceStub.ArrayOf_xsd_nillable_string();
				// Each policy becomes six strings in fixed order: number, issuing unit, issuing
				// company, product branch, product code, then the signature. The signature sits
				// directly under GERENCIAR, not under APOLICE.
				apolice.addString(XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/NUM_APOLICE", node)));
				apolice.addString(XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/COD_UNID_EMIS", node)));
				apolice.addString(XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/COD_CIA_EMIS", node)));
				apolice.addString(XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/SIG_PRODUTO_RAMO", node)));
				apolice.addString(XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/COD_PROD", node)));
				apolice.addString(XmlUtil.getTextContent(XmlUtil.selectSingleNode("ASSINATURA", node)));
				apolices.addArrayOf_xsd_nillable_string(apolice);
			}

			try {
				String resultMessage = WebServiceManagerFactory.getSeguradoServiceManager(douiContext.getRequest()).gerenciarApolices(cpfCnpj,apolices);

			    /** Remove a apolice associada do cache */
			    douiContext.getRequest().getPortletSession().removeAttribute("arealogada.ApolicesAssociadas", 1);

				// The cache is cleared only when the call returns normally; if either exception is
				// caught, the cached list stays.
				this.addResponseParameter("doui_message", resultMessage);
			}catch(AreaLogadaCriticaException critica){
				// Business-rule errors from the service show their own message, while any other
				// exception shows a generic one.
				this.addResponseParameter("doui_message", critica.getMessage());
			}
			catch(Exception e){

				this.addResponseParameter("doui_message", "Ocorreu um erro inesperado. Por favor tente mais tarde.");
			}


		}
	}

}
