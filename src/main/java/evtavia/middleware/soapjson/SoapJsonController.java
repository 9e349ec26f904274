package evtavia.middleware.soapjson;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.portal.PortalContext;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.controller.ControllerHtml;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.user.UserConfig;
import lumis.util.XmlUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

import evtavia.util.ELWebUtil;
import evtavia.util.SoapJsonException;

/**
 * Soap to Json com validação de cookies solicitados no objeto Json
 */
public class SoapJsonController extends ControllerHtml {

	private static final ILogger LOGGER = LoggerFactory.getServiceLogger("evtavia.soapjson");
	private static final ILogger LOGGER_SV = LoggerFactory.getServiceLogger("evtavia.soapjsonSeguroViagem");
	// Atributos
	private JSONObject jsonObject = null;
	/**
	 * Cached service response. Once it is set, getSoapResponse returns a copy of it instead of
	 * calling the service again.
	 */
	private JSONObject soapResponse = null;
	private boolean isLoggerSV = false;
	private String requestSoapFunction = "";
	/**
	 * Loaded on the first handleRequestSegundaViaFCA call and kept for the rest of this
	 * controller's life.
	 */
	private Document fcaPropertiesFile = null;
	/**
	 * Set only by handleRequestSegundaViaFCA, so that jsonParaLog can mask the password in log
	 * output.
	 */
	private String senhaServico = null;

	/**
	 * PARAM_QUERYSTRING carries its own spaces and colon because it is concatenated straight into
	 * log messages.
	 */
	public static final String PARAM_ACTION_PARAMETERS = "actionParameters",
			PARAM_COOKIES = "cookies", PARAM_QUERYSTRING = " queryString : ",
			PARAM_APPLICATION_JSON = "application/json",
			PARAM_MIME_HEADERS = "mimeHeaders",
			PARAM_JSON_RECEBIDO = "||. JSON recebido: ";

	/**
	 * Construtor
	 * 
	 * @param request
	 * @param response
	 */
	public SoapJsonController(String soapJsonObject,
			HttpServletRequest request, HttpServletResponse response)
			throws PortalException, SoapJsonException {
		// Unlike the request-only constructor, this one neither reads requestSoapFunction nor runs
		// replaceCodigoProdutor.
		super(request, response);
		// Trata requisição
		this.createJsonObject(soapJsonObject);

	}

	/**
	 * Construtor
	 * 
	 * @param request
	 * @param response
	 * @param initialize
	 */
	public SoapJsonController(String soapJsonObject,
			HttpServletRequest request, HttpServletResponse response,
			boolean initialize) throws PortalException, SoapJsonException {
		super(request, response, initialize);
		this.createJsonObject(soapJsonObject);

	}

	/**
	 * Construtor
	 * 
	 * @param request
	 * @param response
	 */
	public SoapJsonController(HttpServletRequest request,
			HttpServletResponse response, boolean isLoggerSV)
			throws SoapJsonException, PortalException {
		// isLoggerSV is assigned after the delegated constructor has already parsed the JSON. It
		// only affects later calls to soapCall.
		this(request, response);
		this.isLoggerSV = isLoggerSV;

	}

	/**
	 * Construtor
	 * 
	 * @param request
	 * @param response
	 */
	public SoapJsonController(HttpServletRequest request,
			HttpServletResponse response) throws PortalException,
			SoapJsonException {

		// requestSoapFunction is read before createJsonObject so that its failure messages in the
		// SV log can name the function.
		super(request, response);

		// Pega soapJsonObject do request
		String requestSoapJsonObject = request
				.getParameter("soapJsonObject");

		// Salva a fucntion para o Log em caso de SV
		this.requestSoapFunction = request.getParameter("requestSoapFunction") == null ? ""
				: request.getParameter("requestSoapFunction");

		// Trata requisição
		this.createJsonObject(requestSoapJsonObject);
		// Must run after createJsonObject because it reads jsonObject. Construction fails before
		// this if parsing threw.
		this.replaceCodigoProdutor();
	}

	/**
	 * Loads a user by id while impersonating the system user. Any failure returns null. The
	 * impersonation is always ended in finally, and an error while ending it is only logged.
	 */
	public UserConfig getCodProdutorSession(String lumUserId) throws PortalException {
		UserConfig config = null;
		// SessionConfig de personificação do usuário do sistema
		SessionConfig systemSessionConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000005");

		// The transaction is begun and closed by try-with-resources but never committed here.
		try (ITransaction trasaction = PortalTransactionFactory.createTransaction();) {

			trasaction.begin();

			config = ManagerFactory.getUserManager().get(systemSessionConfig,
					lumUserId, trasaction);
			

		} catch (Exception e) {
			LOGGER.error(e);
			return null;
		} finally {
			try {
				if (systemSessionConfig != null)
					ManagerFactory.getAuthenticationManager()
							.endImpersonation(systemSessionConfig);
			} catch (Throwable t) {
				LOGGER.error("Não foi possível encerrar a personificação do usuário do sistema.", t);
			}
		}
		
		return config;
	}
	
	/**
	 * Returns the lumUserId cookie only when a nacJSESSIONID cookie is also present. Otherwise, or
	 * when lumUserId is absent, returns null.
	 */
	public String verificaNacJSessionIDLumUserId(HttpServletRequest request) {
		boolean hasNacJSesionId = getCookieValue(request, "nacJSESSIONID") != null;
		if(hasNacJSesionId)
			return getCookieValue(request, "lumUserId");
		
		return null;
	}
	
	/**
	 * The first cookie with a matching name wins. Returns null when the request has no cookies or
	 * none match.
	 */
	public String getCookieValue(HttpServletRequest request, String cookieName) {
		String cookieVall = null;
		
		Cookie[] cookies = request.getCookies();
		if (cookies == null)
			return cookieVall;
		
		for (Cookie cookie : cookies) {
			if (cookieName.equals(cookie.getName()))
				return cookie.getValue();
		}
		
		return cookieVall;
	}
	
	private void replaceCodigoProdutor() {

		try {
			// Runs only for action buscaSinistroListaGruposPortalCorretor when both cookies and
			// actionParameters are present. Any other request leaves the JSON untouched.
			if (this.jsonObject.has(PARAM_COOKIES) && this.jsonObject.has("action") && "buscaSinistroListaGruposPortalCorretor".equals(this.jsonObject.get("action")) && this.jsonObject.has(PARAM_ACTION_PARAMETERS)){

				String lumUserId = verificaNacJSessionIDLumUserId(this.request);
				UserConfig sessionUser = getUserConfig();
				// The cookie's user id must equal the logged-in portal user's id. A cookie naming
				// a different user is ignored and codProdr keeps the value sent.
				if (lumUserId == null || sessionUser == null || !lumUserId.equals(sessionUser.getId()))
					lumUserId = null;
				UserConfig userConfig = lumUserId != null ? getCodProdutorSession(lumUserId) : null;
				// The producer code is read from the user's last-name field.
				String codProdr = userConfig != null ? userConfig.getLastName(): null;
				JSONArray actionParameter = (JSONArray) this.jsonObject.get(PARAM_ACTION_PARAMETERS);

				if (codProdr!=null) {
					for (int i = 0; i < actionParameter.length(); i++) {
						JSONObject itemArr = (JSONObject) actionParameter.get(i);
						if (itemArr.has("codProdr")) {
							itemArr.put("codProdr", codProdr);
							// Only the first parameter object that has a codProdr key is
							// rewritten.
							break;
						}
					}
				} 
			}
		} catch (Exception e) {
			// Any error, such as a non-object entry in actionParameters, is only logged, and the
			// request continues with the JSON as it stands.
			LOGGER.error("replaceCodigoProdutor: ", e);
		}
	}

	/**
	 * Processa objeto Json de entrada
	 * 
	 * @param requestSoapJsonObjectTmp
	 *            objeto Json de entrada
	 */
	private void createJsonObject(String requestSoapJsonObjectTmp)
			throws SoapJsonException {

		// The JSON source is tried in order: the argument, then the "soapJsonObject" request
		// attribute. If both are missing, SoapJsonException is thrown.
		String requestSoapJsonObject = requestSoapJsonObjectTmp;
		if (requestSoapJsonObject == null) {
			requestSoapJsonObject = (String) this.request
					.getAttribute("soapJsonObject");

			if (requestSoapJsonObject == null) {
				LOGGER.error("ERRO: Objeto JSON requerido: 'soapJsonObject'! \nURL: "
						+ this.request.getRequestURL() + PARAM_QUERYSTRING
						+ this.request.getQueryString());
				LOGGER_SV.error("ERRO: Objeto JSON requerido: 'soapJsonObject'! \nURL: "
						+ this.request.getRequestURL() + PARAM_QUERYSTRING
						+ this.request.getQueryString() + "\nFunciton: "
						+ this.requestSoapFunction);
				SoapJsonException sje = new SoapJsonException();
				sje.addMessages("ERRO: Objeto JSON requerido: 'soapJsonObject'!");
				throw sje;
			}
		}

		// Session attributes are applied to the raw text before parsing, so their values end up
		// inside the parsed JSON.
		requestSoapJsonObject = ELWebUtil.applyHttpSessionAttributes(
				requestSoapJsonObject, this.request.getSession());

		try {
			this.jsonObject = new JSONObject(requestSoapJsonObject);
		} catch (JSONException jsone) {
			LOGGER.error("ERRO: Objeto JSON 'soapJsonObject'! \nURL: "
					+ this.request.getRequestURL() + PARAM_QUERYSTRING
					+ this.request.getQueryString() + " \nrequestSoapJsonObject: " + requestSoapJsonObject);
			LOGGER_SV.error("ERRO: Objeto JSON 'soapJsonObject'! \nURL: "
					+ this.request.getRequestURL() + PARAM_QUERYSTRING
					+ this.request.getQueryString() + " \nrequestSoapJsonObject: "
					+ requestSoapJsonObject + "\nFunciton: "
					+ this.requestSoapFunction);
			// JSONException is rethrown as is, not wrapped in SoapJsonException.
			throw jsone;
		}

		// Verifica se tem algum cookie no mimeHeaders para adicionar ao json.
		this.checkForCookies(this.jsonObject);
	}

	/**
	 * Método de chamada para o serviço
	 * 
	 * @throws Exception
	 *             exceção com mensagens do serviço
	 */
	public void handleRequest() throws Exception {
		this.out.write(this.getSoapResponse().toString());
	}

	public void handleRequestSegundaViaFCA() throws Exception {

		// Verifica as propriedades do ambiente para caso a FCA
		if (this.fcaPropertiesFile == null) {

			// The environment defaults to LOC when the system property is unset. The value is
			// trimmed before comparison.
			String ambiente = System.getProperty("ENVIRONMENT_ID", "LOC"), arquivoAmbiente = "";

			if ("LOC".equals(ambiente.trim()) || "DEV".equals(ambiente.trim()))
				arquivoAmbiente = "fca.dev.properties.xml";
			else if ("HML".equals(ambiente.trim()))
				arquivoAmbiente = "fca.hml.properties.xml";
			else if ("PRD".equals(ambiente.trim()))
				arquivoAmbiente = "fca.prd.properties.xml";

			String fcaPropertiesStr = PortalContext.getDefinitionPath("nac")
					+ "/service/segundaviacarneauto/properties/"
					+ arquivoAmbiente;

			Document fcaProperties = XmlUtil
					.getDocumentFromFile(fcaPropertiesStr);

			// Atribui documento
			this.fcaPropertiesFile = fcaProperties;

		}

		// If the properties document could not be loaded, no credentials are appended and the call
		// still goes ahead.
		if (this.fcaPropertiesFile != null) {
			String login = XmlUtil.readNodeString(
					"FcaProperties/properties/property[@name='usuario']",
					this.fcaPropertiesFile);
			String senha = XmlUtil.readNodeString(
					"FcaProperties/properties/property[@name='senha']",
					this.fcaPropertiesFile);

			// Login and password are appended as two separate objects, arg0 then arg1, after
			// whatever parameters the client sent.
			this.jsonObject.getJSONArray(PARAM_ACTION_PARAMETERS)
					.put(new JSONObject().put("arg0", login));
			this.jsonObject.getJSONArray(PARAM_ACTION_PARAMETERS)
					.put(new JSONObject().put("arg1", senha));
			// Remembered so that later log lines replace this password with "****".
			this.senhaServico = senha;
		}

		this.out.write(this.getSoapResponse().toString());
	}

	/**
	 * Método de chamada do serviço com captura de exceções
	 * 
	 * @throws Exception
	 *             exceção com mensagens do serviço
	 */
	public JSONObject soapCall() throws Exception {

		try {
			// Cria parte do SOAP e chama o serviço
			SOAPClientSAAJ soapClientSAAJ = new SOAPClientSAAJ(this.jsonObject);
			this.soapResponse = soapClientSAAJ.call(this.isLoggerSV,this.requestSoapFunction);

			// Edita resposta JSON
			this.editJsonResponse(this.soapResponse);

			// Retorna resposta
			return this.soapResponse;
		} catch (SoapJsonException e) {
			// When there are no business messages, both logs get the stack trace. Otherwise the
			// main log gets the message only. Both branches rethrow.
			if (e.getBusinessMessages() == null) {
				LOGGER.error("ERRO: Ocorreu um problema na chamada ao serviço. JSON recebido: "
						+ this.jsonParaLog(), e);
				LOGGER_SV
						.error("ERRO: Ocorreu um problema na chamada ao serviço da function ||"
								+ this.requestSoapFunction
								+ PARAM_JSON_RECEBIDO
								+ this.jsonParaLog(), e);
			} else {
				LOGGER.error("ERRO: Ocorreu um problema na chamada ao serviço. JSON recebido: "
						+ this.jsonParaLog());
				LOGGER_SV
						.error("ERRO: Ocorreu um problema na chamada ao serviço da function ||"
								+ this.requestSoapFunction
								+ PARAM_JSON_RECEBIDO
								+ this.jsonParaLog(), e);
			}
			throw e;
		} catch (Exception e) {
			// Registra o erro e repassa a exceção
			LOGGER.error("ERRO: Ocorreu um erro inesperado na chamada ao serviço. JSON recebido: "
					+ this.jsonParaLog(), e);
			LOGGER_SV
					.error("ERRO: Ocorreu um erro inesperado na chamada ao serviço da function ||"
							+ this.requestSoapFunction
							+ PARAM_JSON_RECEBIDO
							+ this.jsonParaLog(), e);
			throw e;
		}

	}

	/**
	 * Matches the JSON-quoted form as it appears in toString. Example: senha abc appears as "abc"
	 * and is replaced by "****". Any other value equal to the password is masked too.
	 */
	private String jsonParaLog() {
		String json = this.jsonObject.toString();
		if (this.senhaServico == null || this.senhaServico.isEmpty())
			return json;
		return json.replace(JSONObject.quote(this.senhaServico), "\"****\"");
	}

	// Nada a fazer por padrão
	protected void editJsonResponse(JSONObject jsonObj) {

	}

	/**
	 * Verifica se tem algum cookie no mimeHeaders para adicionar ao json.
	 * 
	 * @param jsonObject
	 *            configuração do json de entrada
	 */
	protected void checkForCookies(JSONObject jsonObject) {
		// Adiciona os cookies
		if (jsonObject.has(PARAM_COOKIES)) {

			// In this class each entry of cookies must be a string cookie name; other types fail
			// the cast in getCookie.
			JSONArray cookiesNames = (JSONArray) jsonObject.get(PARAM_COOKIES);
			JSONArray mimeHeaders = null;
			Cookie[] cookies = null;

			// Monta um array dos cookies
			for (int i = 0; i < cookiesNames.length(); i++) {
				// Request cookies are fetched only when at least one name is listed.
				if (cookies == null)
					cookies = this.request.getCookies();

				mimeHeaders = this.getCookie(jsonObject, cookiesNames,
						mimeHeaders, cookies, i);
			}

			// mimeHeaders is written back only if at least one cookie matched. An existing
			// mimeHeaders array is reused and extended.
			if (mimeHeaders != null) {
				// Anexa ao json original
				jsonObject.remove(PARAM_MIME_HEADERS);
				jsonObject.put(PARAM_MIME_HEADERS, mimeHeaders);
			}
		}
	}

	private JSONArray getCookie(JSONObject jsonObject, JSONArray cookiesNames,
			JSONArray currentMimeHeaders, Cookie[] cookies, int i) {

		String cookieName = (String) cookiesNames.get(i);
		JSONArray mimeHeaders = currentMimeHeaders;

		// Requisição sem cookies
		if (cookies == null)
			return mimeHeaders;

		// Only the first request cookie with the name is used. For example, name JSESSIONID with
		// value abc adds {"Cookie":"JSESSIONID=abc"}.
		for (Cookie cookie : cookies) {
			if (cookie.getName().equals(cookieName)) {
				// Inicia mimeHeaders caso nao esteja inicializado
				mimeHeaders = this.initMimeHeaders(jsonObject, mimeHeaders);

				// Adiciona ao mimeHeaders
				mimeHeaders.put(new JSONObject().put("Cookie", cookieName + "="
						+ cookie.getValue()));

				break;
			}
		}

		return mimeHeaders;
	}

	private JSONArray initMimeHeaders(JSONObject jsonObject,
			JSONArray currentMimeHeaders) {
		JSONArray mimeHeaders = currentMimeHeaders;

		if (mimeHeaders == null) {
			// Pega mimeheaders
			if (jsonObject.has(PARAM_MIME_HEADERS)) {
				// Encontrou -> usa o que ja vem
				mimeHeaders = (JSONArray) jsonObject.get(PARAM_MIME_HEADERS);
			} else {
				// Nao encontrou -> cria um novo
				mimeHeaders = new JSONArray();
			}
		}

		return mimeHeaders;
	}

	/**
	 * Retorna documento JSON de requisição
	 * 
	 * @return documento JSON de requisição
	 */
	public JSONObject getRequestJsonObject() {
		return this.jsonObject;
	}

	/**
	 * Carrega apenas o UserConfig do usuário
	 * 
	 * @return UserConfig do usuário
	 */
	public UserConfig getUserConfig() {
		// Inicia transação
		try (ITransaction trasaction = PortalTransactionFactory
				.createTransaction()) {

			// loadUserInfo fills the inherited userConfig. On PortalException the current
			// userConfig, possibly null, is still returned.
			trasaction.begin();

			// Carrega informações do usuário
			this.loadUserInfo(trasaction);

		} catch (PortalException e) {

			LOGGER.error(e);

		}

		return this.userConfig;
	}

	/**
	 * Retorna documento JSON de entrada
	 * 
	 * @return documento JSON de entrada
	 */
	public JSONObject getJsonObject() {
		return this.jsonObject;
	}

	/**
	 * Retorna resposta do serviço SOAP
	 * 
	 * @return documento JSON da resposta SOAP
	 */
	protected JSONObject getSoapResponse() throws Exception {

		// Seta content type json application
		this.response.setContentType(PARAM_APPLICATION_JSON);

		// Verifica se ja tem uma resposta do serviço
		if (this.soapResponse == null) {

			// Obtém resposta do serviço
			return this.soapCall();

		} else {

			// Returns a copy so that callers editing the result cannot alter the cached response.
			return new JSONObject(this.soapResponse.toString());

		}
	}

}
