/*
 * Calls a remote authentication web service with the values ev and cpfcnpj. The constructor reads
 * the base address from the definition file and prepares a client stub with an authentication
 * option and a timeout. autenticarCorretor builds a check code from cpfcnpj, ev, today's date and
 * a fixed suffix, and hashes it into uppercase MD5 hex. It sends the values through a proxy,
 * committing the portal transaction before the call and beginning it again afterwards.
 */
package evtavia.webservice.manager;

import br.com.evtavia.arealogada.webservice.manager.GenericWebServiceManager;
import br.com.evtavia.arealogada.webservice.stub.autenticacao.AutenticacaoServiceServiceStub;
import br.com.evtavia.nac.controller.services.autenticacorretorweb.AutenticaCorretorWebServiceProxy;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import sas.ws.commons.TransactionCommitUtil;

public class PorDentroEvtaviaManager extends GenericWebServiceManager implements IPorDentroEvtaviaManager {

	private static ILogger logger = LoggerFactory.getServiceLogger("evtavia.arealogada");
	
	final String targetEndpoint;
	
	AutenticacaoServiceServiceStub stub;
	
	public PorDentroEvtaviaManager(IServiceInterfaceRequest request) throws PortalException {		
		super(request);
		try {
			targetEndpoint = getWsdlService() +"/AutenticaCorretorWebService?wsdl";
            stub = new AutenticacaoServiceServiceStub(targetEndpoint);
            stub._getServiceClient().getOptions().setProperty("_NTLM_DIGEST_BASIC_AUTHENTICATION_",auth);
            // 120000 ms is two minutes.
            stub._getServiceClient().getOptions().setTimeOutInMilliSeconds(120000L);			
						
		} catch (Exception e) {
			// Any failure while building the stub surfaces as UnexpectedException, carrying only
			// the original message.
			throw new UnexpectedException(e.getMessage());
		}
	}
	
	@Override
	public String autenticarCorretor(String ev, String cpfcnpj) throws PortalException {
		String result = "";			
		if (logger.isDebugEnabled()) {
			logger.debug("Begin AutoManager.acessoCorretor");
			logger.debug("Url wsdlLocation: " + targetEndpoint);
			logger.debug("Parametros: ev: " + ev +" cpfcnpj: " +cpfcnpj);
		}
		try {
			AutenticaCorretorWebServiceProxy proxy = new AutenticaCorretorWebServiceProxy();
			result = "";
			
			// Commit the current transaction before the remote call and begin it again afterwards
			TransactionCommitUtil tCUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
			tCUtil.commitTransaction(); 
			try{
			// Here cpfcnpj comes before ev, the opposite of this method's parameter order.
			result = proxy.autenticarCorretor( cpfcnpj, ev, criptografar(CodHash(ev, cpfcnpj)));			
			}finally{
				// Placed in finally so the transaction is begun again even when the remote call
				// throws.
				tCUtil.beginTransaction();
			}
			if (logger.isDebugEnabled())
				logger.debug(result);
		} catch (Exception e) {
			logger.debug(e.getMessage());
			// Every failure, including one from the commit, is rethrown as UnexpectedException
			// with only its message.
			throw new UnexpectedException(e.getMessage());
		} finally {
			if (logger.isDebugEnabled())
				logger.debug("End PorDentroEvtavia.autenticarCorretor");
		}
		return result;
	}

	private String getWsdlService() throws UnexpectedException, PortalException {
		return new WebServiceManagerDefinition().getwsdlLocationPublicAutenticacaoCorretor();
	}
	
	/**
	 * Gera o hash code para a autenticação <br>
	 *  
	 * @param ev Código da filial do corretor
	 * @param cpfcnpj CPF / CNPJ do corretor
	 * @throws Exception 
	 */
	private String CodHash(String ev, String cpfcnpj) throws Exception{		
	    // Concatenates cpfcnpj, ev, the eight-character ddMMyyyy date, "|" and a fixed suffix, in
	    // that order; criptografar hashes the result.
	    String strCodHashMD5 = cpfcnpj + ev + formatarData() + "|" + "<HASH_SECRET>";				    
		return strCodHashMD5;
	}
	
	/**
	 * Formata Data para envio do serviço.
	 * @return Data formatada.
	 * @throws Exception
	 */
	public String formatarData() throws Exception {
		Date data = new Date(System.currentTimeMillis()); // Data Atual
        // Formats in the JVM default time zone.
        SimpleDateFormat fmt = new SimpleDateFormat("ddMMyyyy"); // Formato
        String dataFormatada = fmt.format(data); // Data Formatada
        
		return  dataFormatada;
	}
	
	/**
	 * 
	 * @param text - Byte
	 * @return Retorna o texto com caracteres Hex
	 */
	private static char[] hexCodes(byte[] text){
		char[] hexOutput = new char[text.length * 2];
	    String hexString;

	    for (int i = 0; i < text.length; i++) {
	        // Integer.toHexString sign-extends negative bytes and drops leading zeros, so two
	        // zeros are prepended and only the last two digits are kept. For example, 10 gives
	        // "a", then "00a", then "0A"; -1 gives "ffffffff", then "FF".
	        hexString = "00" + Integer.toHexString(text[i]);
	        hexString.toUpperCase().getChars(hexString.length() - 2, hexString.length(), hexOutput, i * 2);
	    }
	    return hexOutput;
	}	

	/**
	 * 
	 * @param stCodhash - Hash para criptografar
	 * @return String criptografada, caso ocorra algum erro retorna o hash recebido
	 */
	public static String criptografar(String stCodhash){
		MessageDigest md = null;
		
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			
			e.printStackTrace();
		}
		
		if (md != null ){
			// getBytes uses the platform default charset. The 16-byte digest becomes 32 hex
			// characters.
			return new String(hexCodes(md.digest(stCodhash.getBytes())));			
		}
		
		// Reached only when MD5 is unavailable, in which case the input is returned unhashed.
		return stCodhash;
	}
		
}
