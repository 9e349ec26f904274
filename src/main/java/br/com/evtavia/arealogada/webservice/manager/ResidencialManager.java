/*
 * Fetches second copies of residential policies and payment slips from two SOAP services and
 * returns DOM nodes picked from each XML reply. Both public methods follow one path. They build
 * the WSDL address from the configured base location and create a generated stub with the
 * inherited auth value. They then fill the request and make the remote call between a commit and a
 * fresh begin of the portal transaction. Finally they check the reply and select nodes. Every
 * failure leaves as a new exception that carries only the original message.
 */
package br.com.evtavia.arealogada.webservice.manager;

import br.com.evtavia.arealogada.webservice.stub.auto.segundaviaboleto.CarneNOLServiceServiceStub;
import br.com.evtavia.arealogada.webservice.stub.residencial.segundaviaapolice.ViaApolMassifServiceServiceStub;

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
public class ResidencialManager extends GenericWebServiceManager implements IResidencialManager {

	/**
	 * Static logger shared by all instances; the debug lines below print the call parameters and
	 * the raw reply.
	 */
	private static ILogger logger = LoggerFactory.getServiceLogger("evtavia.arealogada");

	public ResidencialManager(IServiceInterfaceRequest request) {
		super(request); 
	}
	
	public Node[] listarSegundaViaDeApolice(String codigoCia, String codigoUnidadeEmissora, String sigProduto, String numeroApolice) throws PortalException {
		String wsdlLocation = getWsdlService() + "/ViaApolMassifService?wsdl";
		
		if (logger.isDebugEnabled()) {
			logger.debug("Begin ResidencialManager.listarSegundaViaDeApolice");
			logger.debug("Url wsdlLocation: " + wsdlLocation);
			logger.debug("Parametros: codigoCia: "+codigoCia+" codigoUnidadeEmissora: "+codigoUnidadeEmissora+" sigProduto: "+sigProduto+" numeroApolice: "+numeroApolice);
		}
		
		try {
			ViaApolMassifServiceServiceStub stub = new ViaApolMassifServiceServiceStub(wsdlLocation);
			// A fresh stub is built on every call, so the inherited auth value is attached each
			// time under the _NTLM_DIGEST_BASIC_AUTHENTICATION_ option.
			stub._getServiceClient().getOptions().setProperty("_NTLM_DIGEST_BASIC_AUTHENTICATION_", auth);
			ViaApolMassifServiceServiceStub.BuscarLink segundaViaApolice = new ViaApolMassifServiceServiceStub.BuscarLink();
			segundaViaApolice.setCodigoCia(codigoCia);
			segundaViaApolice.setCodigoUnidadeEmissora(codigoUnidadeEmissora);
			segundaViaApolice.setSigProduto(sigProduto);
			segundaViaApolice.setNumeroApolice(numeroApolice);
			String result = "";
			// The current portal transaction is committed before the remote call, so none stays
			// open while the service answers. The finally block begins a new one even when the
			// call throws, so the caller continues inside a transaction.
			TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
			transactionCommitUtil.commitTransaction();
			try {
				// Bare ampersands are escaped before parsing because the reply is otherwise not
				// well-formed XML. An entity that was already escaped gets escaped a second time,
				// so "&amp;" becomes "&amp;amp;".
				result = stub.buscarLink(segundaViaApolice).getBuscarLinkReturn().replaceAll("&", "&amp;");
			} finally {
				transactionCommitUtil.beginTransaction();
			}					
			if (logger.isDebugEnabled()) logger.debug(result);
			// This method rejects only replies flagged by isForwardException, while
			// listarSegundaViadeBoleto rejects anything isForwardSuccess does not accept.
			if (isForwardException(result))
				throw new PortalException(exceptionForwardMessage(result)); 
						
			// Returns the ResultData elements found directly under the root ServiceReturn element,
			// not their children.
			Node[] nodes = XmlUtil.selectNodes("ResultData", XmlUtil.selectSingleNode("/ServiceReturn",
					XmlUtil.getDocument(result)));
			
			return nodes;			
		} catch (Exception e) {
			logger.debug(e.getMessage());
			throw new PortalException(e.getMessage());
		} finally {
			if (logger.isDebugEnabled()) logger.debug("End ResidencialManager.listarSegundaViaDeApolice");
		}		
	}

	@Override
	public Node[] listarSegundaViadeBoleto(String cpfCnpf, String codigoCia, String codigoUnidadeEmissora, String numeroApolice, String siglaProduto) throws PortalException {
		String wsdlLocation = getWsdlService() + "/CarneNOLService?wsdl";
		
		if (logger.isDebugEnabled()) {
			logger.debug("Begin ResidencialManager.listarSegundaViadeBoleto");
			logger.debug("Url wsdlLocation: " + wsdlLocation);
			logger.debug("Parametros: codigoCia: "+codigoCia+" codigoUnidadeEmissora: "+codigoUnidadeEmissora+" sigProduto: "+ siglaProduto +" numeroApolice: "+numeroApolice);
		}
		
		try {
			 CarneNOLServiceServiceStub stub = new CarneNOLServiceServiceStub(wsdlLocation);
			 stub._getServiceClient().getOptions().setProperty("_NTLM_DIGEST_BASIC_AUTHENTICATION_", auth);
			 CarneNOLServiceServiceStub.ListarFC listarFC = new CarneNOLServiceServiceStub.ListarFC();
			 // Origem and numeroEndosso are fixed values sent on every call, and siglaProduto
			 // travels as the request's codigoProduto.
			 listarFC.setOrigem("1");
			 listarFC.setCodigoCia(codigoCia);
			 listarFC.setCodigoUnidadeEmissora(codigoUnidadeEmissora);
			 listarFC.setNumeroApolice(numeroApolice);
			 listarFC.setCodigoProduto(siglaProduto);
			 listarFC.setNumeroEndosso("0");

			String result = "";
			TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
			transactionCommitUtil.commitTransaction();
			try {
				result = stub.listarFC(listarFC).getListarFCReturn();
			} finally {
				transactionCommitUtil.beginTransaction();
			}
			if (logger.isDebugEnabled()) logger.debug(result);
			if (!isForwardSuccess(result))
				throw new PortalException(exceptionForwardMessage(result));
			// Returns the Item elements under /ServiceReturn/ResultData/Lista. Unlike the policy
			// lookup, this reply is parsed without escaping ampersands.
			Node[] nodes = XmlUtil.selectNodes("Item", XmlUtil.selectSingleNode("/ServiceReturn/ResultData/Lista",
					XmlUtil.getDocument(result)));

			return nodes;

		} catch (Exception e) {
			logger.debug(e.getMessage());
			// Every failure here, including the one raised by the success check, becomes an
			// UnexpectedException rather than the PortalException used by the policy lookup.
			throw new UnexpectedException(e.getMessage());
		} finally {
			if (logger.isDebugEnabled())
				logger.debug("End ResidencialManager.listarSegundaViadeBoleto");

		}
	}
	
	/**
	 * Reads the base services location anew on each call through a fresh
	 * WebServiceManagerDefinition. Each method appends its own service path to it.
	 */
	private String getWsdlService() throws UnexpectedException, PortalException{		
		 return new WebServiceManagerDefinition().getwsdlLocationServices();
	}
}
