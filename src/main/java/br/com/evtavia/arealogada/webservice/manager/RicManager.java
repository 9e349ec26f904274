/*
 * Fetches the second copy of a policy from the RIC policy service and returns the ResultData
 * element of its XML reply. It follows the same sequence as the residential lookup. The configured
 * base location is joined to the service path, and a stub is built with the inherited auth value.
 * The call runs outside the portal transaction, then the reply is checked and the nodes selected.
 */
package br.com.evtavia.arealogada.webservice.manager;

import br.com.evtavia.arealogada.webservice.stub.ric.segundaviaapolice.ViaApolRICServiceServiceStub;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.XmlUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.w3c.dom.Node;

import sas.ws.commons.TransactionCommitUtil;

/**
 * Classe responsável integrar o WebService com o Routine, de sua competencia a
 * aquisição de resultados de negócio via requisições a um webservice.
 */
public class RicManager extends GenericWebServiceManager implements IRicManager {

	private static ILogger logger = LoggerFactory.getServiceLogger("evtavia.arealogada");

	public RicManager(IServiceInterfaceRequest request) {
		super(request); 
	}
	
	public Node[] listarSegundaViaDeApolice(String codigoCia, String codigoUnidadeEmissora, String sigProduto, String numeroApolice) throws PortalException {
		String wsdlLocation = getWsdlService() + "/ViaApolRICService?wsdl";
		
		if (logger.isDebugEnabled()) {
			logger.debug("Begin RicManager.listarSegundaViaDeApolice");
			logger.debug("Url wsdlLocation: " + wsdlLocation);
			logger.debug("Parametros: codigoCia: "+codigoCia+" codigoUnidadeEmissora: "+codigoUnidadeEmissora+" sigProduto: "+sigProduto+" numeroApolice: "+numeroApolice);
		}
		
		try {
			ViaApolRICServiceServiceStub stub = new ViaApolRICServiceServiceStub(wsdlLocation);
			stub._getServiceClient().getOptions().setProperty("_NTLM_DIGEST_BASIC_AUTHENTICATION_", auth);
			ViaApolRICServiceServiceStub.BuscarLink segundaViaApolice = new ViaApolRICServiceServiceStub.BuscarLink();
			segundaViaApolice.setCodigoCia(codigoCia);
			segundaViaApolice.setCodigoUnidadeEmissora(codigoUnidadeEmissora);
			segundaViaApolice.setSigProduto(sigProduto);
			segundaViaApolice.setNumeroApolice(numeroApolice);
			String result = "";
			// Committing before the call and beginning again in finally keep the remote call
			// outside a portal transaction and still restore one when the call throws.
			TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
			transactionCommitUtil.commitTransaction();
			try {
				// For example, a reply containing "Casa & Cia" becomes "Casa &amp; Cia", so
				// getDocument can parse it.
				result = stub.buscarLink(segundaViaApolice).getBuscarLinkReturn().replaceAll("&", "&amp;");
			} finally {
				transactionCommitUtil.beginTransaction();
			}					
			if (logger.isDebugEnabled()) logger.debug(result);
			// Any reply that isForwardSuccess does not accept is rejected, which is stricter than
			// the residential version's isForwardException check.
			if (!isForwardSuccess(result))
				throw new PortalException(exceptionForwardMessage(result)); 
						
			Node[] nodes = XmlUtil.selectNodes("ResultData", XmlUtil.selectSingleNode("/ServiceReturn",
					XmlUtil.getDocument(result)));
			
			return nodes;			
		} catch (Exception e) {
			logger.debug(e.getMessage());
			throw new PortalException(e.getMessage());
		} finally {
			if (logger.isDebugEnabled()) logger.debug("End RicManager.listarSegundaViaDeApolice");
		}		
	}
	
	/**
	 * Looks up the configured base location again on every call.
	 */
	private String getWsdlService() throws UnexpectedException, PortalException{		
		 return new WebServiceManagerDefinition().getwsdlLocationServices();
	}
}
