/*
 * Calls the authentication SOAP service on behalf of the session user. The constructor builds the
 * stub on the services endpoint and attaches the login and password that the parent constructor
 * read from the portlet session. login commits the current portal transaction, calls
 * autenticarUsuario, starts a transaction again, and then reads the XML reply. It returns
 * FORWARD_REDIRECT when a password change is required, throws the critique message on an EXCEPTION
 * forward, and otherwise returns the raw XML.
 */
package br.com.evtavia.arealogada.webservice.manager;

import br.com.evtavia.arealogada.exception.AreaLogadaCriticaException;
import br.com.evtavia.arealogada.webservice.stub.autenticacao.AutenticacaoServiceServiceStub;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.XmlUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.w3c.dom.Document;

import sas.ws.commons.TransactionCommitUtil;

public class AutenticacaoManager extends GenericWebServiceManager implements IAutenticacaoManager {

	private static ILogger logger = LoggerFactory.getServiceLogger("evtavia.arealogada");

	/**
	 * Endpoint built from the configured services base plus "/AutenticacaoService?wsdl"; it is
	 * also written to the debug log.
	 */
	final String targetEndpoint;
	

	
	AutenticacaoServiceServiceStub stub;
	
	public AutenticacaoManager(IServiceInterfaceRequest request) throws PortalException {
		super(request);
		
		try {

			targetEndpoint = this.getWsdlService() + "/AutenticacaoService?wsdl";
			
			stub = new AutenticacaoServiceServiceStub(targetEndpoint);
			// The auth credentials were filled by super(request), which must run first; the user's
			// identity travels only through this option.
			stub._getServiceClient().getOptions().setProperty("_NTLM_DIGEST_BASIC_AUTHENTICATION_", auth);
			// 120000 ms allows the remote call up to two minutes.
			stub._getServiceClient().getOptions().setTimeOutInMilliSeconds(120000);
			
		} catch (Exception e) {
			throw new UnexpectedException(e.getMessage());
		}
	}

	public String login() throws PortalException {

		if (logger.isDebugEnabled()) {
			logger.debug("Begin AutenticacaoManager.login");
			logger.debug("Url wsdlLocation: " + targetEndpoint);
		}

		try {
			String result = "";
			
			// The portal transaction is committed before the remote call, and the finally block
			// begins a new one whether the call returns or throws, so the caller always gets an
			// open transaction back.
			TransactionCommitUtil transactionCommitUtil = 
				new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
			transactionCommitUtil.commitTransaction();
			
			try {
				// The request object carries no fields; the service identifies the user from the
				// HTTP credentials.
				result = stub.autenticarUsuario(
						new AutenticacaoServiceServiceStub.AutenticarUsuario()).getAutenticarUsuarioReturn();
			} finally {
			
				// Coloca a transacao de volta
				transactionCommitUtil.beginTransaction();	
			}	
			

			if (logger.isDebugEnabled()) {
				logger.debug(result);
			}
			// Forward REDIRECT com FWDTROCARSENHA = S exige troca de senha;
			// forward EXCEPTION lanca a mensagem da critica retornada.
			if (isForwardRedirect(result)) {
				
			      // A REDIRECT without FWDTROCARSENHA equal to S falls through and the raw XML is
			      // returned, because it is not an EXCEPTION forward.
			      Document document = XmlUtil.getDocument(result);
			      
		    	  String alterarSenha = XmlUtil.getTextContent(XmlUtil.selectSingleNode("/ServiceReturn/ResultData/FWDTROCARSENHA", document));	  
			  
			      if (alterarSenha != null && alterarSenha.equalsIgnoreCase("S")) {
			    	  return FORWARD_REDIRECT;
					}
			}
			
			if (isForwardException(result)) {
				// Only the first critique message is used; see exceptionForwardMessage.
				throw new AreaLogadaCriticaException(exceptionForwardMessage(result));
			} 
			
			return result;
		}catch (AreaLogadaCriticaException critica) {
			logger.debug(critica.getMessage());
			throw new AreaLogadaCriticaException(critica.getMessage());
		} catch (Exception e) {
			logger.debug(e.getMessage());
			// Any other failure, including XML parsing, becomes a PortalException that carries
			// only the message.
			throw new PortalException(e.getMessage());
		} finally {
			if (logger.isDebugEnabled()) {
				logger.debug("End AutenticacaoManager.login");
			}
		}

	}

	private String getWsdlService() throws UnexpectedException, PortalException {
		return (new WebServiceManagerDefinition()).getwsdlLocationServices();
	}


}
