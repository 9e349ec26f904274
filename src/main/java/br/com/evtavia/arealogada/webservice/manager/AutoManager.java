/*
 * Calls a set of remote insurance web services through the IAutoManager methods. Each public
 * method builds its endpoint by appending a service path and "?wsdl" to the base location from
 * getWsdlService, creates a new generated stub, sets the auth option on it, fills one request
 * object from its arguments and makes one remote call. The current portal transaction is committed
 * before that call and a new one is begun in a finally block, so a transaction is open again
 * whether the call returns or throws. Each XML reply is checked with the superclass helpers
 * isForwardSuccess or isForwardException; six methods return the reply text, and the other five
 * parse it and return the nodes found under a fixed path. Nothing is cached between calls apart
 * from the shared static logger.
 */
package br.com.evtavia.arealogada.webservice.manager;

import br.com.evtavia.arealogada.webservice.stub.auto.acompanhamentosinistro.AcompanhamentoSinistroNACServiceServiceStub;
import br.com.evtavia.arealogada.webservice.stub.auto.boletoematraso.ImpressaoBoletoAtrasoAutoServiceServiceStub;
import br.com.evtavia.arealogada.webservice.stub.auto.faleconosco.FaleConoscoSinistroServiceServiceStub;
import br.com.evtavia.arealogada.webservice.stub.auto.historicopagamento.InstrumentoCobrancaServiceServiceStub;
import br.com.evtavia.arealogada.webservice.stub.auto.kitsegurado.KitSeguradoServiceServiceStub;
import br.com.evtavia.arealogada.webservice.stub.auto.oficina.OficinaServiceServiceStub;
import br.com.evtavia.arealogada.webservice.stub.auto.postovistoria.PostoVistoriaServiceServiceStub;
import br.com.evtavia.arealogada.webservice.stub.auto.segundaviaboleto.CarneNOLServiceServiceStub;
import br.com.evtavia.arealogada.webservice.stub.devolucaocredito.AcompanhamentoRestituicoesRecusaEndossoServiceServiceStub;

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
 * Uses the auth value and the isForwardSuccess, isForwardException and exceptionForwardMessage
 * helpers, none of which are declared in this class. They come from GenericWebServiceManager or
 * IAutoManager, so their behaviour is set there.
 */
public class AutoManager extends GenericWebServiceManager implements IAutoManager {
	
	/**
	 * One static logger is shared by every instance. Each method writes "Begin ..." and "End ..."
	 * debug lines around its work, and most also log their arguments and the raw reply.
	 */
	private static ILogger logger = LoggerFactory.getServiceLogger("evtavia.arealogada");

	/**
	 * Construtor
	 */
	public AutoManager(IServiceInterfaceRequest request) {
		// The request is handed only to the superclass; no method in this class reads it directly.
		super(request);
	}

	/** Lista os Postos de Vistoria de acordo com o estado, cidade e bairro.
	 * 
	 * @param estado - estado do posto de vistoria
	 * @param cidade - cidade do posto de vistoria
	 * @param bairro - bairro do posto de vistoria
	 */
	public String listarPostosVistoria(String estado, String cidade, String bairro) throws PortalException{
		String result = null;
		// The endpoint is the base location plus "/PostoVistoriaService?wsdl". The lookup runs
		// before the try block, so a PortalException from getWsdlService leaves the method
		// unchanged rather than being rewrapped as UnexpectedException.
		String urlValidate = getWsdlService()+ "/PostoVistoriaService?wsdl";
		if (logger.isDebugEnabled()) {
			logger.debug("Begin AutoManager.listarPostosVistoria");
			logger.debug("Url wsdlLocation: "+ urlValidate);
			// The arguments are concatenated only when debug logging is on, so the string building
			// is skipped otherwise.
			logger.debug("Parametros: estado: " + estado+" cidade: "+cidade+" bairro: "+bairro);
		}

		try {
			PostoVistoriaServiceServiceStub stub=new PostoVistoriaServiceServiceStub(urlValidate);
			
			
			// Stores auth on the stub's service client options under this property key before any
			// request is sent. Every method in the class repeats this on its own fresh stub,
			// because no stub is reused.
			stub._getServiceClient().getOptions().setProperty("_NTLM_DIGEST_BASIC_AUTHENTICATION_", auth);
            
            PostoVistoriaServiceServiceStub.ListarPostoVistoria listarPostoVistoria=new PostoVistoriaServiceServiceStub.ListarPostoVistoria();
            listarPostoVistoria.setEstado(estado);
            listarPostoVistoria.setCidade(cidade);
            listarPostoVistoria.setBairro(bairro);
            
            result = "";
            // The current portal transaction is committed before the remote call. The finally
            // block below then begins a new one, so the transaction is reopened even if the call
            // throws.
            TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
            transactionCommitUtil.commitTransaction();
            try {
                // The stub call returns a response wrapper; only its string return value, an XML
                // document, is kept.
                result = stub.listarPostoVistoria(listarPostoVistoria).getListarPostoVistoriaReturn();
            } finally {
                transactionCommitUtil.beginTransaction();
            }
            
			if(logger.isDebugEnabled()){ 
				logger.debug(result);	
			}	
			// On success the raw XML is returned. Otherwise the text from exceptionForwardMessage
			// is returned as an ordinary value, not thrown, so callers get failure text through
			// the same String return and must tell the two apart themselves.
			if(isForwardSuccess(result)){
				return result;
			}else {
				return exceptionForwardMessage(result);
			}
			
		}catch (Exception e) {
			// Any exception from stub creation, the remote call or the transaction handling is
			// logged at debug level. It is then rethrown as UnexpectedException carrying only its
			// message.
			logger.debug(e.getMessage());
			throw new UnexpectedException(e.getMessage());
		}finally {
			// Runs on both the return and the throw paths, so the "End" line is logged once per
			// call either way.
			if (logger.isDebugEnabled()) {
				logger.debug("End AutoManager.listarPostosVistoria");
			}
		}
	}

	/** Lista as Oficinas de acordo com o estado, cidade e bairro.
	 * 
	 * @param estado - estado da oficina
	 * @param cidade - cidade da oficina 
	 * @param bairro - bairro da oficina 
	 */
	public String listarOficinas(String estado, String cidade, String bairro) throws PortalException{


		String result = null;

		// Same call pattern as listarPostosVistoria, against "/OficinaService?wsdl".
		String urlValidate = getWsdlService()+ "/OficinaService?wsdl";
		
		if (logger.isDebugEnabled()) {
			logger.debug("Begin AutoManager.faleConosco");
			logger.debug("Url wsdlLocation: "+ urlValidate);
			logger.debug("Parametro: estado: " + estado+" cidade: "+cidade+" bairro: "+bairro);
		}

		try {
			OficinaServiceServiceStub stub=new OficinaServiceServiceStub(urlValidate);
			
			stub._getServiceClient().getOptions().setProperty("_NTLM_DIGEST_BASIC_AUTHENTICATION_", auth);
			
            
            OficinaServiceServiceStub.ListarOficina oficina=new OficinaServiceServiceStub.ListarOficina();
            oficina.setEstado(estado);
            oficina.setCidade(cidade);
            oficina.setBairro(bairro);
            
            result = "";
            // The commit, remote call and begin-in-finally order matches the other methods, so a
            // failed call still leaves a new transaction begun.
            TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
            transactionCommitUtil.commitTransaction();
            try {
                result = stub.listarOficina(oficina).getListarOficinaReturn();
            } finally {
                transactionCommitUtil.beginTransaction();
            }
			if(logger.isDebugEnabled()){ 
				logger.debug(result);	
			}	
			// As in listarPostosVistoria, a failed reply comes back as the message string from
			// exceptionForwardMessage rather than as an exception.
			if(isForwardSuccess(result)){
				return result;
			}else {
				return exceptionForwardMessage(result);
			}
		}catch (Exception e) {
			logger.debug(e.getMessage());
			throw new UnexpectedException(e.getMessage());
		}finally {
			if (logger.isDebugEnabled()) {
				logger.debug("End AutoManager.listarOficinas");
			}
		}	
	}
	
	 /** Gera uma segunda via de Boleto
	 * 
	 * @param cpfcnpj - String - CPF/CNPJ do Cliente
	 * @param codigoCia - Código da Companhia
	 * @param codigoUnidadeEmissora - Código da Unidade Emissora 
	 * @param numeroApolice - Número da Apólice 
	 * @param siglaProduto - Sigla do Produto 
	 */
	public Node[] listarSegundaViadeBoleto(String cpfcnpj, String codigoCia, String codigoUnidadeEmissora, String numeroApolice, String siglaProduto) throws PortalException{
		Node[] nodeList = null;
		String result = null;
		String urlValidate = getWsdlService()+ "/CarneNOLService?wsdl";
		
		if (logger.isDebugEnabled()) {
			logger.debug("Begin AutoManager.listarSegundaViadeBoleto");
			logger.debug("Url wsdlLocation: "+ urlValidate);
			logger.debug(" codigoCia: " + codigoCia+" codigoUnidadeEmissora: "+codigoUnidadeEmissora+" numeroApolice: "+numeroApolice+" siglaProduto: "+siglaProduto);
		}

		try {
			CarneNOLServiceServiceStub stub=new CarneNOLServiceServiceStub(urlValidate);

			stub._getServiceClient().getOptions().setProperty("_NTLM_DIGEST_BASIC_AUTHENTICATION_", auth);
            
			CarneNOLServiceServiceStub.ListarFC listarFC =new CarneNOLServiceServiceStub.ListarFC();
			// Origem is always sent as the fixed value "1"; no argument controls it.
			listarFC.setOrigem("1");
			listarFC.setCodigoCia(codigoCia);
			listarFC.setCodigoUnidadeEmissora(codigoUnidadeEmissora);
			listarFC.setNumeroApolice(numeroApolice);
			// The siglaProduto argument is sent in the request's codigoProduto field.
			listarFC.setCodigoProduto(siglaProduto);
            
			result = "";
            TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
            transactionCommitUtil.commitTransaction();
            try {
                result = stub.listarFC(listarFC).getListarFCReturn();
            } finally {
                transactionCommitUtil.beginTransaction();
            }
            
			if(logger.isDebugEnabled()){ 
				logger.debug(result);	
			}	
			// A failed reply raises PortalException with the service message. Because this throw
			// is inside the try, the catch below turns it into UnexpectedException with the same
			// message, so callers never see the PortalException type from here.
			if(!isForwardSuccess(result)){
				throw new PortalException(exceptionForwardMessage(result));
			}
			// Parses the reply into a DOM document, takes the single node at
			// /ServiceReturn/ResultData/Lista, and returns its "Item" children as an array. A list
			// holding two Item elements yields an array of length 2.
			nodeList = XmlUtil.selectNodes("Item", XmlUtil.selectSingleNode("/ServiceReturn/ResultData/Lista",  XmlUtil.getDocument(result)));
			return nodeList;
			
		}catch (Exception e) {
			logger.debug(e.getMessage());
			throw new UnexpectedException(e.getMessage());
		}finally {
			if (logger.isDebugEnabled()) {
				logger.debug("End AutoManager.listarSegundaViadeBoleto");
			}
		}
		
	}
	
	 /**  Lista os documentos para impressão do Fale Conosco.
	 * 
	 * @param cpfCnpj - String - CPF/CNPJ do Cliente
	 * @param apolice - String - Número da Apólice 
	 */
	public String faleConosco(String cpfCnpj, String apolice) throws UnexpectedException{

		String result = null;
		String urlValidate = null;
		// getWsdlService is wrapped here because this method declares only UnexpectedException. If
		// the lookup fails, the stack trace is printed, urlValidate stays null, and null is passed
		// on to the stub constructor below.
		try {
			urlValidate = getWsdlService()+ "/FaleConoscoSinistroService?wsdl";
		} catch (PortalException e1) {
			e1.printStackTrace();
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("\nBegin AutoManager.faleConosco");
			logger.debug("Url wsdlLocation: "+ urlValidate);
			logger.debug("Parametro: cpfCnpj: " + cpfCnpj+" apolice: "+apolice);
		}

		try {
			FaleConoscoSinistroServiceServiceStub stub= new FaleConoscoSinistroServiceServiceStub(urlValidate);

			// Sets the same auth option as every other method before the request object is built.
			stub._getServiceClient().getOptions().setProperty("_NTLM_DIGEST_BASIC_AUTHENTICATION_", auth);
			
            
			FaleConoscoSinistroServiceServiceStub.ListarDocumentoSinistro listarDocumentoSinistro=new FaleConoscoSinistroServiceServiceStub.ListarDocumentoSinistro();
            listarDocumentoSinistro.setCpfCnpj(cpfCnpj);
            listarDocumentoSinistro.setApolice(apolice);
            
			result = "";
            TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
            transactionCommitUtil.commitTransaction();
            try {
            	 result = stub.listarDocumentoSinistro(listarDocumentoSinistro).getListarDocumentoSinistroReturn();
            } finally {
                transactionCommitUtil.beginTransaction();
            }
            
			if(logger.isDebugEnabled()){ 
				logger.debug(result);	
			}	
			// The failed-reply PortalException is caught by the catch below and reaches the caller
			// as UnexpectedException. On success the raw XML is returned unparsed.
			if(!isForwardSuccess(result)){
				throw new PortalException(exceptionForwardMessage(result));
			}
			return result;
		}catch (Exception e) {
			logger.debug(e.getMessage());
			throw new UnexpectedException(e.getMessage());
		}finally {
			if (logger.isDebugEnabled()) {
				logger.debug("End AutoManager.faleConosco");
			}
		}
	}
	
		
	 /** Retorna uma Lista Documentos Kit Segurado disponiveis para impressão.
	 * 
	 * @param codigoCia - String - Código da Companhia
	 * @param codigoUnidadeEmissora - String - Código da Unidade Emissora
	 * @param numeroApolice - String - Número da Apólice
	 * @param cpfcnpj - String - CPF/CNPJ do Cliente
	 */
	public Node[] listaKitSegurado(String codigoCia, String codigoUnidadeEmissora, String numeroApolice, String cpfcnpj) throws PortalException{
		Node[] nodeList = null;
		String result = null;

		// Endpoint is the base location plus "/KitSeguradoService?wsdl".
		String urlValidate = getWsdlService()+ "/KitSeguradoService?wsdl";
		
		if (logger.isDebugEnabled()) {
			logger.debug("Begin AutoManager.listaKitSegurado");
			logger.debug("Url wsdlLocation: "+ urlValidate);
			logger.debug("Parametro: codigoCia: " + codigoCia+" codigoUnidadeEmissora: "+codigoUnidadeEmissora
					+" numeroApolice: "+numeroApolice + " cpfcnpj: "+cpfcnpj);
		}

		try {
			KitSeguradoServiceServiceStub stub=new KitSeguradoServiceServiceStub(urlValidate);
			
			stub._getServiceClient().getOptions().setProperty("_NTLM_DIGEST_BASIC_AUTHENTICATION_", auth);
			
            
			KitSeguradoServiceServiceStub.ListaDocumento listaDocumento=new KitSeguradoServiceServiceStub.ListaDocumento();
			listaDocumento.setCodigoCia(codigoCia);
			listaDocumento.setCodigoUnidadeEmissora(codigoUnidadeEmissora);
			// The request fields are set through named setters, so the order of these calls does
			// not change what is sent.
			listaDocumento.setCpfcnpj(cpfcnpj);
			listaDocumento.setNumeroApolice(numeroApolice);

			result = "";
            TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
            transactionCommitUtil.commitTransaction();
            
            try {
            	// Every "&" in the service reply is turned into "&amp;" before the text reaches
            	// the XML parser below. For example, "A&B" becomes "A&amp;B". The other services'
            	// replies are parsed without this step.
            	result = stub.listaDocumento(listaDocumento).getListaDocumentoReturn().replaceAll("&","&amp;");
            } finally {
                // The escaped text is what gets logged, checked by isForwardSuccess and parsed
                // below. Any entity already in the reply is escaped again: "&lt;" becomes
                // "&amp;lt;" and so reads as the literal text "&lt;" after parsing.
                transactionCommitUtil.beginTransaction();
            }
            
			if(logger.isDebugEnabled()){ 
				logger.debug(result);	
			}	
			// A failed reply is thrown as PortalException and rewrapped as UnexpectedException by
			// the catch below.
			if(!isForwardSuccess(result)){
				throw new PortalException(exceptionForwardMessage(result));
			}
			
			// The "kitSegurado" elements sit directly under /ServiceReturn/ResultData, one level
			// higher than the list paths used by the other parsing methods.
			nodeList = XmlUtil.selectNodes("kitSegurado", XmlUtil.selectSingleNode("/ServiceReturn/ResultData",  XmlUtil.getDocument(result)));
			
			return nodeList;
		}catch (Exception e) {
			logger.debug(e.getMessage());
			throw new UnexpectedException(e.getMessage());
		}finally {
			if (logger.isDebugEnabled()) {
				logger.debug("End AutoManager.listaKitSegurado");
			}
		}

	}
	
	/** Retorna uma Lista Documentos Recusar Endosso disponiveis para impressão. 
	 * 
	 * @param codOrigemDoc - String - Código da Origem do Documento
	 * @param sigSistema - String - Sigla do Sistema 
	 */
	public String listarRecusaEndosso(String codOrigemDoc, String sigSistema) throws PortalException{


		String result = null;
		
		// This endpoint is also used by consultarInfoCCC; the two methods differ only in the
		// operation they call on it.
		String urlValidate = getWsdlService()+ "/AcompanhamentoRestituicoesRecusaEndossoService?wsdl";

		if (logger.isDebugEnabled()) {

			logger.debug("Begin AutoManager.listarRecusaEndosso");
			logger.debug("Url wsdlLocation: "+ urlValidate);
			logger.debug("Parametro: codOrigemDoc: " + codOrigemDoc +" sigSistema:" + sigSistema);

		}

		try {
			AcompanhamentoRestituicoesRecusaEndossoServiceServiceStub stub=new AcompanhamentoRestituicoesRecusaEndossoServiceServiceStub(urlValidate);
			
			stub._getServiceClient().getOptions().setProperty("_NTLM_DIGEST_BASIC_AUTHENTICATION_", auth);
			
            
            AcompanhamentoRestituicoesRecusaEndossoServiceServiceStub.ListarRecusaEndosso listarRecusaEndosso=new AcompanhamentoRestituicoesRecusaEndossoServiceServiceStub.ListarRecusaEndosso();
            listarRecusaEndosso.setCodOrigemDoc(codOrigemDoc);
            listarRecusaEndosso.setSigSistema(sigSistema);
            
			result = "";
            TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
            transactionCommitUtil.commitTransaction();
            try {
            	result = stub.listarRecusaEndosso(listarRecusaEndosso).getListarRecusaEndossoReturn();
            } finally {
                transactionCommitUtil.beginTransaction();
            }

			if(logger.isDebugEnabled()){ 
				logger.debug(result);	
			}
			
			// On success the raw XML is returned to the caller without parsing.
			if(!isForwardSuccess(result)){
				throw new PortalException(exceptionForwardMessage(result));
			}
			
			return result;

		}catch (Exception e) {

			logger.debug(e.getMessage());
			throw new UnexpectedException(e.getMessage());

		}finally {
			if (logger.isDebugEnabled()) {
				logger.debug("End AutoManager.listarRecusaEndosso");
			}
		}
	}
	

	 /** Retorna uma lista de Protocolos de atendimento do cliente.
	 * 
	 * @param apolice - String - Número da Apólice
	 * @param codCia - Código da Companhia
	 * @param codUnidEmis - String - Código da Unidade Emissora
	 */
	public Node[] listarDocumentoSinistroNAC(String apolice, String codCia, String codUnidEmis) throws PortalException{

		String result = null;
		// This endpoint is shared with consultarAcompanhamentoSinistroNAC.
		String urlValidate = getWsdlService()+ "/AcompanhamentoSinistroNACService?wsdl";
		if (logger.isDebugEnabled()) {
			logger.debug("Begin AutoManager.listarDocumentoSinistroNAC");

			logger.debug("Url wsdlLocation: "+ urlValidate);
			// Only apolice is logged; codCia and codUnidEmis are sent to the service but do not
			// appear in the debug output.
			logger.debug("Parametro: Apolice: " + apolice);
		}

		try {
			AcompanhamentoSinistroNACServiceServiceStub stub=new AcompanhamentoSinistroNACServiceServiceStub(urlValidate);
			
			stub._getServiceClient().getOptions().setProperty("_NTLM_DIGEST_BASIC_AUTHENTICATION_", auth);
			
            
            AcompanhamentoSinistroNACServiceServiceStub.ListarDocumentoSinistroNAC listarDocumentoSinistroNAC=new AcompanhamentoSinistroNACServiceServiceStub.ListarDocumentoSinistroNAC();
            listarDocumentoSinistroNAC.setApolice(apolice);
            listarDocumentoSinistroNAC.setCodCia(codCia);
            listarDocumentoSinistroNAC.setCodUnidEmis(codUnidEmis);

            result = "";
            TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
            transactionCommitUtil.commitTransaction();
            try {
            	result = stub.listarDocumentoSinistroNAC(listarDocumentoSinistroNAC).getListarDocumentoSinistroNACReturn();
            } finally {
                transactionCommitUtil.beginTransaction();
            }
            // Logged without the isDebugEnabled check used in most other methods. Whether it
            // appears still depends on the logger level, but the call is made every time.
            logger.debug(result);
            
			if(!isForwardSuccess(result)){
				throw new PortalException(exceptionForwardMessage(result));
			}
			// Returns the "movPesqDirSinAuto" children of /ServiceReturn/ResultData/xmlSinistroVO;
			// each returned node is one entry of that list.
			Node[] nodeList = XmlUtil.selectNodes("movPesqDirSinAuto", XmlUtil.selectSingleNode("/ServiceReturn/ResultData/xmlSinistroVO", XmlUtil.getDocument(result)));
			return nodeList;
		}catch (Exception e) {
			logger.debug(e.getMessage());
			throw new UnexpectedException(e.getMessage());
		}finally {
			// Unlike most methods, the "End" message here is written without an isDebugEnabled
			// guard.
			logger.debug("End AutoManager.listarDocumentoSinistroNAC");
		}
	}

	  /** Consulta o acompanhamento de um sinistro.
	 * 
	 * @param cpfCnpj - String - CPF/CNPJ do Cliente
	 * @param numSinistro - String - Número do Sinistro
	 * @param solic - String - Número da Solicitação
	 * @param codUnidRegul - String - Código da Unidade Reguladora
	 * @param apolice - String - Número da Apólice
	 */
	public String consultarAcompanhamentoSinistroNAC(String cpfCnpj, String numSinistro, String solic, String codUnidRegul, String apolice) throws PortalException{

		String result = null;
		
		// Same endpoint as listarDocumentoSinistroNAC; this method calls the
		// consultarAcompanhamentoSinistroNAC operation on it instead.
		String urlValidate = getWsdlService()+ "/AcompanhamentoSinistroNACService?wsdl";
		
		if (logger.isDebugEnabled()) {

			logger.debug("Begin AutoManager.consultarAcompanhamentoSinistroNAC");
			logger.debug("Url wsdlLocation: "+ urlValidate);
			logger.debug("Parametros: cpfCnpj: " + cpfCnpj +" numSinistro: "+ numSinistro +" solic: " +solic +" codUnidRegul: "+codUnidRegul+" apolice: "+apolice );
		}

		try {
			AcompanhamentoSinistroNACServiceServiceStub stub=new AcompanhamentoSinistroNACServiceServiceStub(urlValidate);
			
			stub._getServiceClient().getOptions().setProperty("_NTLM_DIGEST_BASIC_AUTHENTICATION_", auth);
			
            
            // All five arguments go into one request object and are sent together in a single
            // call.
            AcompanhamentoSinistroNACServiceServiceStub.ConsultarAcompanhamentoSinistroNAC consultarAcompanhamento=new AcompanhamentoSinistroNACServiceServiceStub.ConsultarAcompanhamentoSinistroNAC();
            consultarAcompanhamento.setCpfCnpj(cpfCnpj);
            consultarAcompanhamento.setNumSinistro(numSinistro);
            consultarAcompanhamento.setSolic(solic);
            consultarAcompanhamento.setCodUnidRegul(codUnidRegul);
            consultarAcompanhamento.setApolice(apolice);
            
			result = "";
            TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
            transactionCommitUtil.commitTransaction();
            try {
            	result = stub.consultarAcompanhamentoSinistroNAC(consultarAcompanhamento).getConsultarAcompanhamentoSinistroNACReturn();
            } finally {
                transactionCommitUtil.beginTransaction();
            }
            
			if(logger.isDebugEnabled()){ 
				logger.debug(result);	
			}
			
			// A failed reply raises PortalException, which the catch below converts to
			// UnexpectedException. On success the raw XML is returned.
			if(!isForwardSuccess(result)){
				throw new PortalException(exceptionForwardMessage(result));
			}
			
			return result;
			
		}catch (Exception e) {
			logger.debug(e.getMessage());
			throw new UnexpectedException(e.getMessage());
		}finally {
			if (logger.isDebugEnabled()) {
				logger.debug("End AutoManager.consultarAcompanhamentoSinistroNAC");
			}
		}

	}
	
	  /** Retorna uma lista de Pagamentos.
	 * 
	 * @param codigoCia - String - Código da Companhia
	 * @param codigoUnidadeEmissora - String - Código da Unidade Emissora
	 * @param numeroApolice - String - Número da Apólice
	 */
	public Node[] listarHistoricoPagamentos(String codigoCia, String codigoUnidadeEmissora, String numeroApolice) throws PortalException{
		Node[] nodeList = null;
		String result = null;
		
		// Endpoint is the base location plus "/InstrumentoCobrancaService?wsdl", which
		// consultarParcelas also uses.
		String urlValidate = getWsdlService()+ "/InstrumentoCobrancaService?wsdl";
		
		if (logger.isDebugEnabled()) {

			logger.debug("Begin AutoManager.listarHistoricoPagamentos");
			logger.debug("Url wsdlLocation: "+ urlValidate);
			logger.debug("Parametros: codigoCia: " +codigoCia +" codigoUnidadeEmissora: "+codigoUnidadeEmissora +" numeroApolice: "+numeroApolice);

		}

		try {
			InstrumentoCobrancaServiceServiceStub stub = new InstrumentoCobrancaServiceServiceStub(urlValidate);
			
			stub._getServiceClient().getOptions().setProperty("_NTLM_DIGEST_BASIC_AUTHENTICATION_", auth);
			
            
            InstrumentoCobrancaServiceServiceStub.ConsultarHistoricoDePagamento historicoDePagamento =new InstrumentoCobrancaServiceServiceStub.ConsultarHistoricoDePagamento();
            // The service's field names differ from the argument names: codigoCia goes to
            // codigoDoCia and numeroApolice to numeroDaApolice.
            historicoDePagamento.setCodigoDoCia(codigoCia);
            historicoDePagamento.setCodigoDaUnidadeEmissora(codigoUnidadeEmissora);
            historicoDePagamento.setNumeroDaApolice(numeroApolice);

			result = "";
            TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
            transactionCommitUtil.commitTransaction();
            try {
                result = stub.consultarHistoricoDePagamento(historicoDePagamento).getConsultarHistoricoDePagamentoReturn();
            } finally {
                transactionCommitUtil.beginTransaction();
            }
            
			if(logger.isDebugEnabled()){ 
				logger.debug(result);	
			}
			
			// Checks with isForwardException rather than isForwardSuccess, so the method throws
			// only when the reply is reported as an exception; in every other case it goes on to
			// parse.
			if(isForwardException(result)){
				throw new PortalException(exceptionForwardMessage(result));
			}
			
			// Returns the "pagamento" children of /ServiceReturn/ResultData/IBRequest/pagamentos,
			// one node per payment entry.
			nodeList = XmlUtil.selectNodes("pagamento", XmlUtil.selectSingleNode("/ServiceReturn/ResultData/IBRequest/pagamentos", XmlUtil.getDocument(result)));
			return nodeList;

		}catch (Exception e) {
			logger.debug(e.getMessage());
			// Unlike most methods, any failure here, including the PortalException thrown above,
			// is rethrown as a new PortalException carrying only the message, not as
			// UnexpectedException.
			throw new PortalException(e.getMessage());
		}finally {
			if (logger.isDebugEnabled()) {
				logger.debug("End AutoManager.listarHistoricoPagamentos");
			}
		}

	}
	 /** Retorna uma lista de Parcelas.
	 * 
	 * @param codigoCia - String - Código da Companhia
	 * @param codigoUnidadeEmissora - String - Código da Unidade Emissora
	 * @param numeroApolice - String - Número da Apólice
	 * @param endosso - String - Número do Endosso 
	 * @param produto - String - Código do Produto 
	 */
	public Node[] consultarParcelas(String codigoCia, String codigoUnidadeEmissora, String numeroApolice, String endosso, String produto) throws PortalException{
		Node[] nodeList = null;
		String result = null;
		
		// Same endpoint as listarHistoricoPagamentos; the Begin and End debug lines in this method
		// also use that method's name.
		String urlValidate = getWsdlService()+ "/InstrumentoCobrancaService?wsdl";
		
		if (logger.isDebugEnabled()) {

			logger.debug("Begin AutoManager.listarHistoricoPagamentos");
			logger.debug("Url wsdlLocation: "+ urlValidate);
			logger.debug("Parametros: codigoCia: " +codigoCia +" codigoUnidadeEmissora: "+codigoUnidadeEmissora +" numeroApolice: "+numeroApolice);

		}

		try {
			InstrumentoCobrancaServiceServiceStub stub = new InstrumentoCobrancaServiceServiceStub(urlValidate);
			
			stub._getServiceClient().getOptions().setProperty("_NTLM_DIGEST_BASIC_AUTHENTICATION_", auth);
			
			// Builds the ConsultaParcelas request from all five arguments; endosso and produto are
			// sent but are not in the debug line above.
			InstrumentoCobrancaServiceServiceStub.ConsultaParcelas parcelas =new InstrumentoCobrancaServiceServiceStub.ConsultaParcelas();
			parcelas.setCodigoCia(codigoCia);
			parcelas.setCodigoUnidadeEmissora(codigoUnidadeEmissora);
			parcelas.setNumeroApolice(numeroApolice);
			parcelas.setEndosso(endosso);
			parcelas.setProduto(produto);

			result = "";
            TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
            transactionCommitUtil.commitTransaction();
            try {
                result = stub.consultaParcelas(parcelas).getConsultaParcelasReturn();
            } finally {
                transactionCommitUtil.beginTransaction();
            }
            
			if(logger.isDebugEnabled()){ 
				logger.debug(result);	
			}
			
			// As in listarHistoricoPagamentos, only a reply reported as an exception stops
			// processing; anything else is parsed.
			if(isForwardException(result)){
				throw new PortalException(exceptionForwardMessage(result));
			}
			
			// Walks five levels below IBRequest down to SAS_CONSPAR_OUT and returns its
			// "SAS_CONSPAR_LN" children, one node per instalment line.
			nodeList = XmlUtil.selectNodes("SAS_CONSPAR_LN", XmlUtil.selectSingleNode("/ServiceReturn/ResultData/IBRequest/SAS_CONS_PAR_OUT/MsgData/Transaction/SAS_CONSPAR_OUT", XmlUtil.getDocument(result)));
			return nodeList;

		}catch (Exception e) {
			logger.debug(e.getMessage());
			// Failures reach callers as PortalException with only the message, matching
			// listarHistoricoPagamentos.
			throw new PortalException(e.getMessage());
		}finally {
			if (logger.isDebugEnabled()) {
				logger.debug("End AutoManager.listarHistoricoPagamentos");
			}
		}

	}
	
	 /** Retorna uma Ficha de Compensação.
	 * 
	 * @param cpfCnpj - String - CPF/CNPJ do Cliente
	 * @param apolice - String - Número da Apólice
	 */
	public Node[] listarFichaCompensacaoAuto(String cpfCnpj, String apolice) throws PortalException{

		String result = null;
		Node[] nodeList;
		
		// Endpoint is the base location plus "/ImpressaoBoletoAtrasoAutoService?wsdl".
		String urlValidate = getWsdlService() + "/ImpressaoBoletoAtrasoAutoService?wsdl";
		
		if (logger.isDebugEnabled()) {

			logger.debug("Begin AutoManager.listarFichaCompensacaoAuto");
			logger.debug("Url wsdlLocation: "+ urlValidate);
			logger.debug("Parametros: cpfCnpj: " + cpfCnpj +" apolice: "+ apolice);
		}

		try {
			ImpressaoBoletoAtrasoAutoServiceServiceStub stub=new ImpressaoBoletoAtrasoAutoServiceServiceStub(urlValidate);
			
			stub._getServiceClient().getOptions().setProperty("_NTLM_DIGEST_BASIC_AUTHENTICATION_", auth);
			
            
			ImpressaoBoletoAtrasoAutoServiceServiceStub.ListarFichaCompensacaoAuto boletoEmAtraso=new ImpressaoBoletoAtrasoAutoServiceServiceStub.ListarFichaCompensacaoAuto();
			boletoEmAtraso.setCpfCnpj(cpfCnpj);
			boletoEmAtraso.setApolice(apolice);
			
			result = "";
            TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
            transactionCommitUtil.commitTransaction();
            try {
                result = stub.listarFichaCompensacaoAuto(boletoEmAtraso).getListarFichaCompensacaoAutoReturn();
            } finally {
                transactionCommitUtil.beginTransaction();
            }
            
			// The reply is passed to logger.debug directly, without the isDebugEnabled guard.
			logger.debug(result);
			
			// A failed reply raises PortalException, which the catch below rewraps as
			// UnexpectedException.
			if(!isForwardSuccess(result)){
				throw new PortalException(exceptionForwardMessage(result));
			}
			// Returns the "Item" children of /ServiceReturn/ResultData/xmlFCRecuperacao. This uses
			// the same child element name as listarSegundaViadeBoleto but a different parent.
			nodeList = XmlUtil.selectNodes("Item", XmlUtil.selectSingleNode("/ServiceReturn/ResultData/xmlFCRecuperacao",  XmlUtil.getDocument(result)));

			return nodeList;
		}catch (Exception e) {
			logger.debug(e.getMessage());
			throw new UnexpectedException(e.getMessage());
		}finally {
			if (logger.isDebugEnabled()) {
				logger.debug("End AutoManager.listarFichaCompensacaoAuto");
			}
		}
	}
	
	/** Consulta as informações de conta corrente para restituição.
	 * 
	 * @param cpfcnpj - String - CPF/CNPJ do Cliente
	 * @param nome - String - Nome do Cliente
	 * @param banco - String - Número do Banco
	 * @param agencia - String - Número da Agência
	 * @param dvAgencia - String - Dígito Verificador da Agência
	 * @param cc - String - Número da Conta Bancária
	 * @param dvCc - String - Dígito Verificador da Conta Bancária
	 * @param codDevolucao - String - Código da Devolução	
	 * @param tipoPessoa - String - Tipo de Pessoa	
	 * @param cia - String - Código da Cia
	 * @param voucher - String - Número do Voucher
	 * @param idPagto - String - Identificador do Pagamento
	 * @param valor - String - Valor da Restituição
	 * @param dataPagto - String - Data do Pagamento
	 * @param opcao - String - Opção
	 */
	public String consultarInfoCCC (String cpfcnpj, String nome, String banco, String agencia, String dvAgencia, String cc, String dvCc, String codDevolucao, String tipoPessoa, String cia, String voucher,
			String idPagto, String valor, String dataPagto, String opcao) throws PortalException{
		String result = null;
		
		// Shares the AcompanhamentoRestituicoesRecusaEndossoService endpoint with
		// listarRecusaEndosso.
		String urlValidate = getWsdlService()+ "/AcompanhamentoRestituicoesRecusaEndossoService?wsdl";
		if (logger.isDebugEnabled()) {
			logger.debug("Begin AutoManager.consultarInfoCCC");
			logger.debug("Url wsdlLocation: "+ urlValidate);
			// All fifteen arguments, including bank, branch and account numbers, are concatenated
			// into a single debug line when debug logging is on.
			logger.debug("Parametros: cpfCnpj: " + cpfcnpj +" Nome: "+ nome +" Banco: " +banco +" Agencia: "+ agencia +" DvAgencia: "+dvAgencia +
					" CC: "+ cc +" DvCC: " +dvCc+" CodDevolucao: "+ codDevolucao + " Tipo Pessoa: "+ tipoPessoa + " Cia: " +
							cia + " Voucher: "+ voucher+" ID Pagto: "+ idPagto +" Valor: "+valor +" DtPgto: " + dataPagto +" Opcao: " + opcao );
		}

		try {
			AcompanhamentoRestituicoesRecusaEndossoServiceServiceStub stub=new AcompanhamentoRestituicoesRecusaEndossoServiceServiceStub(urlValidate);
			
			stub._getServiceClient().getOptions().setProperty("_NTLM_DIGEST_BASIC_AUTHENTICATION_", auth);
            
            // Several service fields use underscores, such as dv_agencia, dv_cc and cod_devolucao.
            // Each of the fifteen arguments is copied to exactly one setter.
            AcompanhamentoRestituicoesRecusaEndossoServiceServiceStub.ConsultarInfoCCC informacoes=new AcompanhamentoRestituicoesRecusaEndossoServiceServiceStub.ConsultarInfoCCC();
			informacoes.setCpfcnpj(cpfcnpj);
			informacoes.setNome(nome);
			informacoes.setBanco(banco);
			informacoes.setAgencia(agencia);
			informacoes.setDv_agencia(dvAgencia);
			informacoes.setCc(cc);
			informacoes.setDv_cc(dvCc);
			informacoes.setCod_devolucao(codDevolucao);
			informacoes.setTipoPessoa(tipoPessoa);
			informacoes.setValor(valor);
			informacoes.setOpcao(opcao);
			informacoes.setVoucher(voucher);
			informacoes.setCia(cia);
			informacoes.setIdPagto(idPagto);
			informacoes.setDataPagto(dataPagto);
			
            result = "";
            TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
            transactionCommitUtil.commitTransaction();
            try {
            	result = stub.consultarInfoCCC(informacoes).getConsultarInfoCCCReturn();
            } finally {
                transactionCommitUtil.beginTransaction();
            }
            
			if(logger.isDebugEnabled()){ 
				logger.debug(result);	
			}
			
			// Only a reply reported as an exception raises an error; any other reply is returned
			// as raw XML.
			if(isForwardException(result)){
				throw new PortalException(exceptionForwardMessage(result));
			}
			
			return result;
			
		}catch (Exception e) {
			logger.debug(e.getMessage());
			// Failures are rethrown as PortalException with only the message, as in the two
			// InstrumentoCobranca methods.
			throw new PortalException(e.getMessage());
		}finally {
			if (logger.isDebugEnabled()) {
				logger.debug("End AutoManager.consultarInfoCCC");
			}
		}
	}
	
	/**
	 * Creates a new WebServiceManagerDefinition on every call and returns its base location, so
	 * every public method reads the base again. Callers append "/ServiceName?wsdl" to form the
	 * endpoint.
	 */
	private  String getWsdlService() throws UnexpectedException, PortalException{
		return new WebServiceManagerDefinition().getwsdlLocationServices();
	}

}
