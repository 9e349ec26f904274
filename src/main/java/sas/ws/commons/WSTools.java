package sas.ws.commons;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.portlet.PortletSession;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularData;
import lumis.portal.PortalContext;
import lumis.portal.PortalException;
import lumis.portal.cache.PortalCache;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;
import lumis.util.XmlUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.Stub;
import org.apache.axis2.transport.http.HTTPConstants;
import org.apache.axis2.transport.http.HttpTransportProperties;
import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import sas.ws.commons.manager.AcompanhamentoServiceManager;
import sas.ws.commons.manager.AlteracaoDocumentoServiceManager;
import sas.ws.commons.manager.DocumentoViaApoliceEndossoServiceManager;
import sas.ws.commons.manager.InstrumentoCobrancaServiceManager;
import sas.ws.commons.manager.SolicitarCalculoServiceManager;
import sas.ws.commons.service.acompanhamentoservice.AcompanhamentoServiceServiceStub;
import sas.ws.commons.service.alteracaodocumentoservice.AlteracaoDocumentoServiceServiceStub;
import sas.ws.commons.service.documentoviaapoliceendossoservice.DocumentoViaApoliceEndossoServiceServiceStub;
import sas.ws.commons.service.instrumentocobrancaservice.ServicesInstrumentoCobrancaServiceStub;
import sas.ws.commons.service.solicitarcalculoservice.SolicitarCalculoServiceServiceStub;

public class WSTools {
	private static PortalCache<Map<String, String>> webserviceBindingsCache = new PortalCache<Map<String, String>>("sas.webservicebindingprovider");
	private static PortalCache<String> webserviceCachedResultCache = new PortalCache<String>("sas.webservicecachedresult");

	private static ILogger loggerPerfomance = LoggerFactory.getServiceLogger("sas.ws.commons.WSTools");
	

	
	static {
		// Bindings are reread from disk at most every 30 minutes; cached call results live 5
		// minutes.
		webserviceBindingsCache.setMaxAgeSeconds(1800);
		webserviceCachedResultCache.setMaxAgeSeconds(300);
	}

	/**
	 * Método que recupera o arquivo de bindings dos webservices para 
	 * pegar as configurações para conectar no webservice.
	 * 
	 * @param webservice
	 * @return Map<String, String>
	 */
	public static Map<String, String> getWebServiceRequestContextMap(String webservice) {
		
		Map<String, String> webserviceBinding = webserviceBindingsCache.get(webservice);
		
		if (webserviceBinding == null) {
			try {
				String webservicesbindingsPath = "evtavia/webservicesbindings.xml";
				// The bindings file is resolved under the portal definition path.
				File webservicesbindingsFile = new File(PortalContext.getDefinitionPath(webservicesbindingsPath));
	
				// A null encoding makes commons-io use the platform default charset.
				String xml = FileUtils.readFileToString(webservicesbindingsFile, (String) null);

				XStream xStream = new XStream(new DomDriver());
				xStream.alias("map", Map.class);
				
				// The XML must deserialize to a map of service key to a map of binding properties.
				Map<String, Map<String, String>> webserviceBindings = (Map<String, Map<String, String>>) xStream.fromXML(xml);

				Set<String> keySet = webserviceBindings.keySet();
				// Every service's bindings are cached in one pass, not only the one requested.
				for (String key : keySet) {
					webserviceBindingsCache.put(key, webserviceBindings.get(key));
				}
				webserviceBinding = webserviceBindings.get(webservice);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Null when the key is absent or the file could not be read; getStub then fails on
		// authMap.
		return webserviceBinding;
	}
	
	/**
	 * Método que recupera um resultado em cache de uma chamada ao webservice
	 * se ainda não expirou
	 * 
	 * @param key
	 * @return String
	 */
	public static String getWSCachedResult(String key) {
		
		return webserviceCachedResultCache.get(key);
	}

	/**
	 * Método que coloca em cache o resultado de uma chamada ao webservice
	 * 
	 * @param key
	 * @param value
	 */
	public static void setWSCachedResult(String key, String value) {
		
		webserviceCachedResultCache.put(key, value);
	}
	
	/**
	 * Método para recuperar um resultado XML tratado a partir do resultado de uma chamada
	 * a um webservice.
	 * 
	 * @param xmlDocument
	 * @param query
	 * @return List<Map<String, String>>
	 * @throws PortalException
	 */
	public static List<Map<String, String>> getItems(String xmlDocument, String query) throws PortalException {

		List<Map<String, String>> lista = new ArrayList<Map<String, String>>();
		Document doc = XmlUtil.getDocument(xmlDocument);

		// The query is run against the document's first child, not the document itself.
		Node[] nodes = XmlUtil.selectNodes(query, doc.getFirstChild());

		for (Node node : nodes) {
			lista.add(getNodeItems("", node));
		}
		return lista;
	}

	/**
	 * Percorre toda a arvore de informações de um node e a partir daí 
	 * cria uma estrutura de map com os respectivos elementos.
	 * 
	 * @param parentNodeName
	 * @param node
	 * @return Map<String, String>
	 */
	public static Map<String, String> getNodeItems(String parentNodeName, Node node) {

		// Leaf element text becomes the value; nested leaves are keyed by their immediate parent
		// name plus a dot, e.g. <a><b>1</b></a> gives "a.b"=1 at depth one. Deeper levels keep
		// only the nearest parent, and equal keys overwrite each other.
		Map<String, String> items = new HashMap<String, String>();
		if (node.hasChildNodes()) {
			NodeList children = node.getChildNodes();

			for (int i = 0; i < children.getLength(); i++) {
				Node item = children.item(i);

				if (item.getNodeType() == Node.ELEMENT_NODE) {
					Map<String, String> internal = getNodeItems(item.getNodeName() + ".", item);

					// An element with no element children, including an empty one, is treated as a
					// leaf.
					if (internal.size() > 0)
						items.putAll(internal);
					else
						items.put(parentNodeName + item.getNodeName(), item.getTextContent());
				}
			}
		}
		
		return items;
	}
	
	/**
	 * Método que percorre uma lista de items e os adiciona na tabela tabularData.
	 * 
	 * @param tabularData
	 * @param items
	 */
	public static void parseListToRows(TabularData tabularData, List<Map<String, String>> items) {
		for (Map<String, String> item : items) {
			ISourceData newRow = tabularData.addRow();
			Set<String> keys = item.keySet();
			for (String key : keys) {
				// Values are trimmed; a null value would throw here.
				newRow.put(key, item.get(key).trim());
			}
		}		
	}
	
	/**
	 * A partir desse Request é recuperada toda as informações de autenticação
	 * para o serviço.
	 * 
	 * @param key
	 * @param request
	 * @return Stub
	 * @throws AxisFault
	 */
	public static Stub getStub(String key, HttpServletRequest request) throws AxisFault {
		// The cast only succeeds when the servlet request object also implements
		// IServiceInterfaceRequest.
		return getStub(key, (IServiceInterfaceRequest) request);
	}
	

	/**
	 * A partir desse Request é recuperada toda as informações de autenticação
	 * para o serviço.
	 * 
	 * @param key
	 * @param request
	 * @return Stub
	 * @throws AxisFault
	 */
	public static Stub getStub(String key, IServiceInterfaceRequest request) throws AxisFault {

		
		PortletSession session = request.getPortletSession();
		Stub stub = null;
		Map<String, String> authMap = WSTools.getWebServiceRequestContextMap(key);
		
		String endpoint = authMap.get("ws.service.endpoint.address");

		String username = authMap.get("ws.security.auth.username");
		String password = authMap.get("ws.security.auth.password");
		// Expected as "login:password"; with nacLogin enabled it replaces the configured
		// credentials.
		String userLoginAndPassword = (String) session.getAttribute("UserLoginAndPassword", PortletSession.APPLICATION_SCOPE);
		String cookies = authMap.get("ws.security.auth.cookies");
		
		if ("true".equalsIgnoreCase(authMap.get("ws.security.auth.nacLogin")) && userLoginAndPassword != null) {
			// Split at the first ':' only, so the password may contain ':'; a value without ':'
			// gives an empty password.
			String[] login = userLoginAndPassword.split(":", 2);
			username = login[0];
			password = login.length > 1 ? login[1] : "";
		}
		
		// Always true here, since stub was just set to null.
		if (stub == null) {
			
			// The stub type is chosen by the manager class name; any other key returns null with
			// no error.
			if (DocumentoViaApoliceEndossoServiceManager.class.getName().equals(key)) {
				stub = new DocumentoViaApoliceEndossoServiceServiceStub(endpoint);
			} 
			else if (InstrumentoCobrancaServiceManager.class.getName().equals(key)) {
				stub = new ServicesInstrumentoCobrancaServiceStub(endpoint);
			} else if (AlteracaoDocumentoServiceManager.class.getName().equals(key)) {
				stub = new AlteracaoDocumentoServiceServiceStub(endpoint);
			} else if (AcompanhamentoServiceManager.class.getName().equals(key)) {
				stub = new AcompanhamentoServiceServiceStub(endpoint);
			} else if (SolicitarCalculoServiceManager.class.getName().equals(key)) {
				stub = new SolicitarCalculoServiceServiceStub(endpoint);
			} 

			if (stub != null) {
				Options options = stub._getServiceClient().getOptions();
				// Session management lets the service client keep HTTP session state between calls
				// on the same stub.
				options.setManageSession(true);
				long timeOutInMilliSeconds = 120 * 1000; // 120 segundos
				options.setTimeOutInMilliSeconds(timeOutInMilliSeconds);
				
				// Repassa ao serviço os cookies configurados, quando presentes na requisição
				if (cookies != null) {
					
					// The cookie header starts with "; " and each configured cookie found in the
					// request adds "name=value; "; names missing from the request are skipped.
					String cookieString = "; ";
					
					// Names are split on commas without trimming, so spaces around them become
					// part of the name.
					String[] cookiesArray = cookies.split(",");
					
					for (int counter = 0; counter < cookiesArray.length; counter++) {
						
						String cookieName = cookiesArray[counter];
						
						Cookie cookie = request.getCookie(cookieName);
						
						if(cookie != null)
							cookieString += cookie.getName() + "=" + cookie.getValue() + "; ";
					}
					
					options.setProperty(HTTPConstants.COOKIE_STRING, cookieString);
				}
					
				
				if (username != null) {

					HttpTransportProperties.Authenticator basicAuth = new HttpTransportProperties.Authenticator();
					basicAuth.setUsername(username);
					basicAuth.setPassword(password);
					// Preemptive mode sends the Basic credentials on the first request instead of
					// waiting for a challenge.
					basicAuth.setPreemptiveAuthentication(true);
					options.setProperty(HTTPConstants.AUTHENTICATE, basicAuth);
				}

			}

		}

		return stub;

	}
	
	/**
	 * Método utilizado para evitar que a String retorne nula.
	 * 
	 * @param txt
	 * @return String
	 */
	public static String emptyIfNull(String txt){
		// Returns "" for null and the same string otherwise.
		txt = (txt != null) ? txt : "";
		return txt;
	}

}
