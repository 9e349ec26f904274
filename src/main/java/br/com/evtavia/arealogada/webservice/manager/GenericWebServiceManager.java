/*
 * Base class for the SOAP service managers. It holds the Forward values, the portlet-session key
 * names, and an HTTP Authenticator that is either filled from the session or left empty. It also
 * has helpers that read the standard ServiceReturn XML reply. Each helper parses the reply string
 * again on every call, so checking several forwards means parsing the reply once per check.
 */
package br.com.evtavia.arealogada.webservice.manager;

import javax.portlet.PortletSession;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;
import lumis.util.XmlUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.apache.axis2.transport.http.HttpTransportProperties;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class GenericWebServiceManager {

	/**
	 * Shared with subclasses, although the shown subclasses declare their own logger with the same
	 * name.
	 */
	protected static ILogger logger = LoggerFactory.getServiceLogger("evtavia.arealogada");
	
	/**
	 * Compared with the text of /ServiceReturn/Forward in a reply.
	 */
	public static final String FORWARD_EXCEPTION = "EXCEPTION";
	public static final String FORWARD_SUCCESS = "SUCCESS";
	public static final String FORWARD_REDIRECT = "REDIRECT";

	// Portlet Session Key
	public static final String APOLICE = "arealogada.Apolice";
	public static final String CADASTRO_NEGOCIO = "arealogada.cadastronegocio";
	public static final String APOLICES_ASSOCIADAS = "arealogada.ApolicesAssociadas";
	public static final String CPF_CNPJ = "arealogada.CpfCnpj";
	public static final String PRIMEIRO_ACESSO = "arealogada.LoginPrimeiroAcesso";
	
	/**
	 * Application-scope session keys that the request constructor reads to fill auth.
	 */
	public static final String LOGIN = "arealogada.login";
	public static final String PASSWORD = "arealogada.password";
	
	/**
	 * Subclasses attach this object to their stub options; it is fixed at construction and is not
	 * refreshed from the session afterwards.
	 */
	public final HttpTransportProperties.Authenticator auth;

	/**
	 * Reads login and password from the application-scoped portlet session; if either is absent,
	 * the Authenticator gets null for it.
	 */
	public GenericWebServiceManager(IServiceInterfaceRequest request) {
		this.auth = new HttpTransportProperties.Authenticator();
		
		String login = (String) request.getPortletSession().getAttribute(LOGIN, PortletSession.APPLICATION_SCOPE);
		String password = (String) request.getPortletSession().getAttribute(PASSWORD, PortletSession.APPLICATION_SCOPE);
		
		auth.setUsername(login);
		auth.setPassword(password);

	}

	/**
	 * Leaves the Authenticator without username or password, as the central attendance manager
	 * uses it.
	 */
	public GenericWebServiceManager(){
		
		this.auth = new HttpTransportProperties.Authenticator();
		
	}
		
	/**
	 * Returns the text of the Forward element; the isForward helpers compare it with the
	 * constants.
	 */
	private String forward(String result) throws PortalException{
		Document document = XmlUtil.getDocument(result);
		return XmlUtil.getTextContent( XmlUtil.selectSingleNode("/ServiceReturn/Forward", document ) );
	}

	public boolean isForwardRedirect(String result) throws PortalException{
		if ( forward(result).equals(FORWARD_REDIRECT) ) return true;
		return false;
	}
	
	public boolean isForwardException(String result) throws PortalException {
		if ( forward(result).equals(FORWARD_EXCEPTION) ) return true;
		return false;
	}
	
	public boolean isForwardSuccess(String result) throws PortalException {
		if ( forward(result).equals(FORWARD_SUCCESS) ) return true;
		return false;
	}
	
	/**
	 * Returns only the first critique message; getCriticaString collects all of them.
	 */
	public String exceptionForwardMessage(String result) throws PortalException {
		Document document = XmlUtil.getDocument(result);
		return XmlUtil.getTextContent( XmlUtil.selectSingleNode("/ServiceReturn/Criticas/Critica/Message", document ) );
	}
	
	public String successForwardMessage(String result) throws PortalException {
		Document document = XmlUtil.getDocument(result);
		return XmlUtil.getTextContent( XmlUtil.selectSingleNode("ServiceReturn/ResultData/msgRetorno", document ) );
	}
	
	/**
	 * Appends each critique message followed by "\n", so the critiques "A" and "B" give "A\nB\n"
	 * and no critiques give an empty string. Any failure while reading them is wrapped in an
	 * UnexpectedException.
	 */
	protected String getCriticaString(Document document) throws UnexpectedException {
		
		StringBuilder builder = new StringBuilder();
		
		try {

			Node[] criticas = XmlUtil.selectNodes("ServiceReturn/Criticas/Critica/Message", document);
			
			for (int i=0; i<criticas.length; i++){
				
				builder.append(XmlUtil.getTextContent(criticas[i]) + "\n");
			}
			
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
		return builder.toString();
	}

}
