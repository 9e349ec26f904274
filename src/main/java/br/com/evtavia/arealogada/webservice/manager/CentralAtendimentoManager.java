package br.com.evtavia.arealogada.webservice.manager;

import br.com.evtavia.arealogada.exception.AreaLogadaCriticaException;
import br.com.evtavia.arealogada.webservice.manager.bean.DadosSegurado;
import br.com.evtavia.arealogada.webservice.stub.centralatendimento.CentralAtendimentoServiceServiceStub;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.XmlUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.w3c.dom.Document;

import sas.ws.commons.TransactionCommitUtil;

/**
 * Calls the central attendance service on the public endpoint. It uses the parent's no-argument
 * constructor, so no session credentials are placed on the stub. getDadosSegurado and
 * alterarDadosContatoSegurado follow the same pattern: commit the portal transaction, call the
 * stub, begin a transaction in a finally block, then parse the ServiceReturn XML by its Forward
 * value. The two differ in how they report failures: the lookup often returns null, while the
 * update always throws.
 */
public class CentralAtendimentoManager extends GenericWebServiceManager implements ICentralAtendimentoManager {

	/**
	 * Set once in the constructor and reused by every call made through this instance.
	 */
	private final String wsdlLocation;
	private final CentralAtendimentoServiceServiceStub stub;

	private static ILogger logger = LoggerFactory.getServiceLogger("evtavia.arealogada");

	public CentralAtendimentoManager() throws PortalException {

		try {

			// Uses the public WSDL location, not the services location that the authentication
			// manager uses.
			this.wsdlLocation = this.getWsdlPublic() + "/CentralAtendimentoService?wsdl";
			
			this.stub = new CentralAtendimentoServiceServiceStub(this.wsdlLocation);
			
		} catch (Exception e) {
			throw new PortalException(e.getMessage());
		}
	}

	private String getWsdlPublic() throws UnexpectedException, PortalException {
		return (new WebServiceManagerDefinition()).getwsdlLocationPublic();
	}

	/**
	 * Returns a DadosSegurado only on a SUCCESS forward. It returns null when the reply is null,
	 * when the forward is not SUCCESS but there are no critiques, or when any other exception
	 * occurs, since that exception is only logged. Callers must handle null.
	 */
	public DadosSegurado getDadosSegurado(String cpfCnpj) throws PortalException{
		
		CentralAtendimentoServiceServiceStub.GetDadosSegurado getDados = new CentralAtendimentoServiceServiceStub.GetDadosSegurado();
		getDados.setCpfCnpj(cpfCnpj);
		
		DadosSegurado segurado = null;		
		
		try{
			
			TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
			transactionCommitUtil.commitTransaction();
			
			String result = null;
			
			try{
				// begin in finally guarantees the caller gets an open transaction back even if the
				// stub call throws.
				result = this.stub.getDadosSegurado(getDados).getGetDadosSeguradoReturn();
			}finally{
				transactionCommitUtil.beginTransaction();
			}
			
			if (result!=null){
				
				Document document = XmlUtil.getDocument(result);
				
				String msgRetorno = XmlUtil.getTextContent(XmlUtil.selectSingleNode("ServiceReturn/ResultData/msgRetorno", document));
				String forward = XmlUtil.getTextContent(XmlUtil.selectSingleNode("ServiceReturn/Forward", document));
				// All critique messages, joined with newlines; an empty string when there are
				// none.
				String criticas = super.getCriticaString(document);
				
				if (GenericWebServiceManager.FORWARD_SUCCESS.equals(forward)){
					
					segurado = new DadosSegurado();
					// The four fields are read from ServiceReturn/ResultData/Segurado; nothing
					// else in the reply is copied.
					segurado.setCpfCnpj(XmlUtil.readNodeString("ServiceReturn/ResultData/Segurado/cpfCnpj", document));
					segurado.setNomeSegurado(XmlUtil.readNodeString("ServiceReturn/ResultData/Segurado/nome", document));
					segurado.setEmail(XmlUtil.readNodeString("ServiceReturn/ResultData/Segurado/email", document));
					segurado.setCelular(XmlUtil.readNodeString("ServiceReturn/ResultData/Segurado/celular", document));
					
				}else{
					
					logger.info("CentralAtendimentoService.GetDadosSegurado - " + msgRetorno + " Criticas: " + criticas);
					
					// A critique-free failure is only logged at info level, and the method falls
					// through to return null.
					if (criticas != null && criticas.length() > 0){
						throw new AreaLogadaCriticaException(criticas);
					}
					
				}
				
			}
		}catch (AreaLogadaCriticaException crit){
			// Rethrown as it is, so the generic catch below does not swallow it.
			throw crit;
		}catch (Exception e) {
			// Parsing or transport errors end here and produce a null result instead of an
			// exception.
			logger.error(e);
		}
		
		return segurado;
	}
	
	/**
	 * Returns the service's msgRetorno on a SUCCESS forward. Any other forward throws
	 * AreaLogadaCriticaException with the joined critiques, even when that text is empty. Other
	 * errors are wrapped in a PortalException that keeps the cause.
	 */
	public String alterarDadosContatoSegurado(String cpfCnpj, String email, String ddd, String celular) throws PortalException{
		
		try{
		
			CentralAtendimentoServiceServiceStub.AlterarDadosContatoSegurado alterar = new CentralAtendimentoServiceServiceStub.AlterarDadosContatoSegurado();
			alterar.setCpfCnpj(cpfCnpj);
			alterar.setNovoEmail(email);
			alterar.setDddCelular(ddd);
			alterar.setNumeroCelular(celular);
			
			TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
			transactionCommitUtil.commitTransaction();
			
			String result = null;
			
			try{
				result = this.stub.alterarDadosContatoSegurado(alterar).getAlterarDadosContatoSeguradoReturn();
			}finally{
				transactionCommitUtil.beginTransaction();
			}
			
			Document document = XmlUtil.getDocument(result);

			String msgRetorno = XmlUtil.getTextContent(XmlUtil.selectSingleNode("ServiceReturn/ResultData/msgRetorno", document));
			String forward = XmlUtil.getTextContent(XmlUtil.selectSingleNode("ServiceReturn/Forward", document));
			String criticas = super.getCriticaString(document);
			
			if (!GenericWebServiceManager.FORWARD_SUCCESS.equals(forward)){
				
				logger.info("CentralAtendimentoService.GetDadosSegurado - " + msgRetorno + " Criticas: " + criticas);
				
				throw new AreaLogadaCriticaException(criticas);
			}
			
			return msgRetorno;
		}catch (AreaLogadaCriticaException crit){
			throw crit;
		}catch (Exception e) {
			logger.error(e);
			throw new PortalException("Erro ao atualizar informações do usuário.", e);
		}
	}
}
