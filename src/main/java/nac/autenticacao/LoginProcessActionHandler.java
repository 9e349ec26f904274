/*
 * Handles the portal's login and logout actions. On login it checks a reCAPTCHA, sends the
 * credentials with basic authentication to a SOAP web service, and copies the returned name,
 * codes, group membership and NAC permissions onto the portal user. It then sets a signed JWT
 * cookie, opens the portal session, records the last login time and redirects. On logout it ends
 * the portal session, expires the authentication cookies, invalidates the portlet session and
 * redirects. The instance fields redirectUrl and loginConfigNode carry state between the steps of
 * one login, and the static group ID is cached across instances.
 */
package nac.autenticacao;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.portal.PortalObjectNotFoundException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;
import lumis.portal.serviceinterface.IServiceInterfaceResponse;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.user.UserConfig;
import lumis.util.CookieUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import nac.autorizacao.FuncionalidadeFachada;
import nac.service.redirecionador.RedirectionManager;

import org.jose4j.jwk.PublicJsonWebKey;
import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.jwt.JwtClaims;
import org.jose4j.lang.JoseException;
import org.w3c.dom.Node;

import evtavia.autenticacao.AutenticacaoConfig;
import evtavia.autenticacao.AutenticacaoConfigManager;
import evtavia.autenticacao.AuthenticationFailedException;
import evtavia.util.MapNamespaceContext;
import evtavia.util.ReCaptchaUtil;
import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;
import evtavia.webservice.adapter.definition.FaultReaderCollectionDefinition;
import evtavia.webservice.adapter.fault.WebServiceFault;
import evtavia.webservice.adapter.proxy.BasicAuthenticationProxy;
import evtavia.webservice.adapter.proxy.ProxyRequest;
import evtavia.webservice.adapter.proxy.ProxyResponse;
import evtavia.webservice.adapter.proxy.ServerInfo;
import evtavia.webservice.doui.fault.FaultReaderCollection;
import evtavia.webservice.doui.fault.ProcessActionHandlerFaultHandlerCollection;
import evtavia.webservice.doui.processaction.definition.ProcessActionHandlerFaultHandlerCollectionDefinition;

/**
 * processAction dispatches on the actionType attribute of the configured action node. During a
 * login, redirectUrl is filled by verificaRedirecionamentoUsuario or processLoginAction and then
 * read by condicaoHotsitePorDentroEvtavia, so these calls must keep that order.
 */
public class LoginProcessActionHandler extends ProcessActionHandler<Source<?>> {

	/**
	 * Charset name passed to URLEncoder and URLDecoder; both throw the checked
	 * UnsupportedEncodingException, which is why every call site here catches it.
	 */
	private static final String UTF_8 = "UTF-8";

	/**
	 * Stays null until a target is chosen. A web-service-forced page sets it first;
	 * processLoginAction adds the default logged page only while it is still null. A non-empty
	 * value is also passed as a flag when the NAC permissions are updated.
	 */
	private String redirectUrl = null;
	
	/**
	 * Portlet session key for the previous last-login timestamp; setLastLoginConfig stores it
	 * before the persisted value is replaced with the current time.
	 */
	public static final String USER_LAST_LOGIN_PORTLET_ATTRIBUTE_NAME = "nac.login.lastLogin";
	
	/**
	 * Debug lines have the form sessionId|userId|milliseconds and time the whole login action.
	 */
	private static ILogger loggerProcessAction = LoggerFactory.getServiceLogger("evtavia.performance.loginprocessactionhandler.processloginaction");
	/**
	 * Times the login call and receives the errors this class logs and swallows (last-login
	 * lookups, token signing, URL decoding).
	 */
	private static ILogger loggerLogin = LoggerFactory.getServiceLogger("evtavia.performance.loginprocessactionhandler.login");

	/**
	 * Loaded on the first call to login and reused after that. getUserLogin and
	 * callLoginWebService read it, so they depend on login having run first on this instance.
	 */
	private Node loginConfigNode = null;

	/**
	 * Resource path given to AutenticacaoConfigManager.get together with a section name such as
	 * "login".
	 */
	public static final String AUTENTICACAO_CONFIG_FILE = "nac/autenticacao/autenticacao.config.xml";
	/**
	 * Matched exactly in processAction. Any other actionType runs neither branch, but the default
	 * response is still added.
	 */
	public static final String ACTION_LOGIN = "actionLogin";
	public static final String ACTION_LOGOUT = "actionLogout";

	/**
	 * Cached group ID, looked up by short ID in login only while it is null. Because it is static,
	 * every handler instance shares the first value found.
	 */
	private static String CHAT_SINISTRO_GROUP_ID;
	

	/**
	 * Holds the values parsed from the web service reply. It is created only by
	 * callLoginWebService through the private constructor, and its fields are never reassigned.
	 */
	public class LoginWebServiceReturn {
		private final String idLdapUsuario;
		private final String nomeUsuario;
		private final String codigoNac;
		private final String codigoProdutor;
		/**
		 * Text of each permission node whose isGranted attribute is true, in document order. It is
		 * built as an ArrayList, which the cast to List in login relies on.
		 */
		private final Collection<String> codFuncNacPermitidas;
		/**
		 * Raw ResultData/REDIRECIONAR text. Only the values LISTAR_ATUALIZAR_CADASTRO and
		 * TROCA_SENHA change the redirect; any other value is ignored.
		 */
		private final String redirecionar;
		

		private LoginWebServiceReturn(String nomeUsuario, String codigoNac, String idLdapUsuario, String codigoProdutor, Collection<String> codFuncNacPermitidas, String redirecionar) {
			super();
			this.nomeUsuario = nomeUsuario;
			this.codigoNac = codigoNac;
			this.idLdapUsuario = idLdapUsuario;
			this.codigoProdutor = codigoProdutor;
			this.codFuncNacPermitidas = codFuncNacPermitidas;
			this.redirecionar = redirecionar;
		}

		public String getCodigoNac() {
			return codigoNac;
		}

		public String getIdLdapUsuario() {
			return idLdapUsuario;
		}

		public String getNomeUsuario() {
			return nomeUsuario;
		}

		public String getCodigoProdutor() {
			return codigoProdutor;
		}

		public Collection<String> getCodFuncNacPermitidas() {
			return codFuncNacPermitidas;
		}

		public String getRedirecionar() {
			return redirecionar;
		}

	}

	@Override
	public void processAction() throws PortalException {

		String actionType = XmlUtil.readAttributeString("actionType", processActionNode);

		if (actionType.equals(ACTION_LOGIN)) {
			// Only the login branch is timed. By the time of the debug line, executaLoginUsuario
			// has replaced sessionConfig, so the logged IDs are those of the newly logged-in user.
			long startProcessLoginAction = System.currentTimeMillis();
			processLoginAction();
			if (loggerProcessAction.isDebugEnabled()){
				long endProcessLoginAction = System.currentTimeMillis();
				loggerProcessAction.debug(sessionConfig.getUserSessionId() + "|" + sessionConfig.getUserId() + "|" + (endProcessLoginAction - startProcessLoginAction));
			}
		}
		else if (actionType.equals(ACTION_LOGOUT))
			processLogoutAction();

		// Runs after either branch, and also when actionType matches neither. An exception thrown
		// by a branch skips it.
		addDefaultResponse();
	}

	/**
	 * Authenticates against the web service first, so a 401 response aborts before the portal is
	 * touched. Next, a transaction under an impersonated system session syncs the user and group;
	 * then the permissions are updated and the token cookie is set. A second transaction finally
	 * opens the portal session, which is returned.
	 */
	protected SessionConfig login(String paramLogin, String password) throws PortalException {
		if (loginConfigNode == null)
			loginConfigNode = getConfigNode("login");

		// Converts the typed code into the LDAP login through the configured pattern. This must
		// come after loginConfigNode is loaded above.
		String login = getUserLogin(paramLogin);
		// Host, port and secure flag of the current request, handed to the proxy for the outbound
		// call.
		ServerInfo serverInfo = new ServerInfo(douiContext.getRequest().getServerName(), douiContext.getRequest().getServerPort(), douiContext.getRequest().isSecure());
		LoginWebServiceReturn loginWebServiceReturn = callLoginWebService(serverInfo, login, password);

		// A separate transaction lets the user sync commit or roll back on its own, apart from the
		// action's transaction.
		ITransaction newTransaction = PortalTransactionFactory.createTransaction(false);
		String lumUserId = null;
		// Each impersonation here is paired with endImpersonation in the finally block, whether
		// the sync succeeds or throws.
		SessionConfig systemSessionConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000005");
		
		try {
			newTransaction.begin();
			// The portal user is found by the principal name returned by the service, not by the
			// login the user typed.
			lumUserId = ManagerFactory.getUserManager().getUserIdByLogin(systemSessionConfig, loginWebServiceReturn.getIdLdapUsuario(), newTransaction);
			UserConfig lumUser = ManagerFactory.getUserManager().get(systemSessionConfig, lumUserId, newTransaction);
			
			String nomeWebservice = loginWebServiceReturn.getNomeUsuario();
			String nomeLumis = lumUser.getFirstName();
			String codWebservice = loginWebServiceReturn.getCodigoNac();
			String codLumis = lumUser.getMiddleName();
			String codProdWebService = loginWebServiceReturn.getCodigoProdutor();
			String codProdLumis = lumUser.getLastName();
			// The portal user's first, middle and last names hold the name, the NAC code and the
			// producer code. If any one differs, all three are overwritten and saved once. For
			// example, a producer code "123" against a stored "120" triggers one update.
			if(!nomeWebservice.equals(nomeLumis) || !codWebservice.equals(codLumis) || !codProdWebService.equals(codProdLumis)){
				lumUser.setFirstName(nomeWebservice);
				lumUser.setMiddleName(codWebservice);
				lumUser.setLastName(codProdWebService);
				ManagerFactory.getUserManager().update(systemSessionConfig, lumUser, newTransaction);
			}
			
			if(CHAT_SINISTRO_GROUP_ID == null){
				CHAT_SINISTRO_GROUP_ID = ManagerFactory.getPrincipalManager().getByShortId(sessionConfig, "Piloto Chat Sinistro", transaction).getId();
			}
			// Adds the user to the cached group only when a producer code exists, the pilot
			// manager includes it, and the user is not already a member. Membership is never
			// removed here.
			if(loginWebServiceReturn.getCodigoProdutor()!=null && PilotoChatSinistroManager.getInstance().isIncluidoPiloto(loginWebServiceReturn.getCodigoProdutor(), newTransaction) 
					&& !ManagerFactory.getGroupManager().isMember(systemSessionConfig, CHAT_SINISTRO_GROUP_ID, lumUserId, newTransaction)){
				ManagerFactory.getGroupManager().addMember(systemSessionConfig, CHAT_SINISTRO_GROUP_ID, lumUserId, newTransaction);
			}
			newTransaction.commit();
		} catch (PortalException e) {
			if (newTransaction != null){
				newTransaction.rollback();
			}
			throw e;
		} finally {
			if (newTransaction != null){
				newTransaction.dispose();
			}
			// Ends the system impersonation even when the sync fails, so the caller's session is
			// not left impersonated.
			ManagerFactory.getAuthenticationManager().endImpersonation(systemSessionConfig);
		}

		/**
		 * Checa o campo redirecionar para verificar se o usuario tem que ser
		 * redirecionado para alguma pagina
		 */
		verificaRedirecionamentoUsuario(loginWebServiceReturn);
		//Atualiza as permissões de funcionalidades NAC do usuario
		atualizaPermissoesFuncionalidadeNac(loginWebServiceReturn, lumUserId);

		/**
		 * Joga dentro do token as funcionalidades
		 *
		 */
		HttpServletResponseWrapper httpResponse = (HttpServletResponseWrapper) douiContext.getResponse();
		// If signing or encoding fails, the error is only logged and login continues without the
		// token cookie.
		String token = "";
		// The cast holds because callLoginWebService always builds an ArrayList.
		List<String> permissoes = (List<String>) loginWebServiceReturn.getCodFuncNacPermitidas();
		try {
			token = produce(loginWebServiceReturn.getCodigoNac(), loginWebServiceReturn.getCodigoProdutor(), loginWebServiceReturn.getNomeUsuario(),
					permissoes);
			// The cookie value is URL-encoded into a raw Set-Cookie header. No Path, Domain or
			// expiry is set, so it stays a session cookie for the current path. A token that could
			// not be signed (produce logs it and answers null) leaves the cookie out.
			if (token != null)
				httpResponse.addHeader("Set-Cookie", "nacJSESSIONID=" + URLEncoder.encode(token, UTF_8));
		} catch (UnsupportedEncodingException e) {
			// Only the encoding failure from URLEncoder is caught here. Signing errors are handled
			// inside produce.
			loggerLogin.error(e);
		}

		/**
		 * Fim do envio do token
		 */

		newTransaction = null;
		SessionConfig ret = null;
		try {
			// Opens the portal session for the synced user in a fresh transaction. If this fails,
			// it rolls back and rethrows, but the token cookie has already been added to the
			// response.
			newTransaction = PortalTransactionFactory.createTransaction(false);
			newTransaction.begin();
			ret = ManagerFactory.getAuthenticationManager().loginUser(lumUserId, newTransaction);
			newTransaction.commit();
		} catch (PortalException e) {
			if (newTransaction != null){
				newTransaction.rollback();
			}
			throw e;
		} finally {
			if (newTransaction != null){
				newTransaction.dispose();
			}
		}
		// The caller stores this as the handler's sessionConfig.
		return ret;
	}

	/**
	 * Does nothing when lumUserId is null. The redirect flag is computed from redirectUrl, so
	 * verificaRedirecionamentoUsuario must run before this call, as it does in login. Uses its own
	 * transaction, rolled back and rethrown on PortalException.
	 */
	private void atualizaPermissoesFuncionalidadeNac(LoginWebServiceReturn loginWebServiceReturn, String lumUserId) throws PortalException {
		if (lumUserId!= null) {
			ITransaction newTransaction = null;
			try {
				newTransaction = PortalTransactionFactory.createTransaction(false);
				newTransaction.begin();
				new FuncionalidadeFachada().atualizaPermissionamentoNac(lumUserId, loginWebServiceReturn.getCodFuncNacPermitidas(), (redirectUrl != null && !"".equals(redirectUrl)), newTransaction);
				newTransaction.commit();
			} catch (PortalException e) {
				if (newTransaction != null){
					newTransaction.rollback();
				}
				throw e;
			} finally {
				if (newTransaction != null){
					newTransaction.dispose();
				}
			}
		}

	}

	/**
	 * Define a URL de redirecionamento conforme o campo redirecionar retornado
	 * pelo WebService de autenticação.
	 *
	 * @param loginWebServiceReturn retorno do WebService de autenticação
	 * @throws PortalException {@link PortalException}
	 */
	private void verificaRedirecionamentoUsuario(LoginWebServiceReturn loginWebServiceReturn) throws PortalException {
		// Null, empty or unrecognised values leave redirectUrl untouched, so processLoginAction
		// may later pick the default logged page.
		if (loginWebServiceReturn.getRedirecionar() != null && !"".equals(loginWebServiceReturn.getRedirecionar())) {
			if ("LISTAR_ATUALIZAR_CADASTRO".equals(loginWebServiceReturn.getRedirecionar())) {
				// Looks up the registration-update page for the current page's channel. If none is
				// found, redirectUrl stays null and the default handling applies.
				String pageId = new RedirectionManager().getPageIdByChannelId(douiContext.getRequest().getPageConfig().getChannelId(), RedirectionManager.TIPO.PAGINA_ALT_DADOS_CADASTRAIS, true);
				if (pageId != null && !"".equals(pageId)) {
					IServiceInterfaceUrl url = douiContext.getActionResponse().createActionURL();
					url.setPageId(pageId);
					// Only the registration-update target carries origem=2. The password-change
					// URL below has no extra parameter.
					url.setParameter("origem", "2");
					url.setChannelId(null);
					redirectUrl = url.toString();
				}
			} else if ("TROCA_SENHA".equals(loginWebServiceReturn.getRedirecionar())) {
				String pageId = new RedirectionManager().getPageIdByChannelId(douiContext.getRequest().getPageConfig().getChannelId(), RedirectionManager.TIPO.PAGINA_TROCA_SENHA, true);
				if (pageId != null && !"".equals(pageId)) {
					IServiceInterfaceUrl url = douiContext.getActionResponse().createActionURL();
					url.setPageId(pageId);
					url.setChannelId(null);
					redirectUrl = url.toString();
				}
			}
		}
	}

	/**
	 * Calls the SOAP endpoint with the user's credentials as basic authentication and extracts the
	 * reply fields. The order of checks is: HTTP 401, then configured fault handling, then
	 * document shape, then required entries, then criticas. Any missing piece throws a
	 * PortalException with the generic message and a specific cause.
	 */
	private LoginWebServiceReturn callLoginWebService(ServerInfo serverInfo, String login, String password) throws PortalException {
		String errorMessage = "Erro na autenticação. Caso o problema persista, contacte o administrador.";
		// Endpoint URL, namespace, method and operation come from the webService child of the
		// login config.
		ProxyRequest proxyRequest = getProxyRequest(XmlUtil.selectSingleNode("webService", loginConfigNode));
		BasicAuthenticationProxy proxy = new BasicAuthenticationProxy();
		proxy.setUsername(login);
		proxy.setPassword(password);

		ProxyResponse proxyResponse = proxy.invoke(serverInfo, proxyRequest, null);

		// A 401 becomes AuthenticationFailedException, which processLoginAction catches to clear
		// any earlier session. Other statuses go on to fault reading.
		if (proxyResponse.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
			throw new AuthenticationFailedException("Falha na autenticação.\nUsuário ou senha inválidos.");

		// Fault readers and handlers are both built from the login config node. handleFaults
		// receives this handler and processActionContainer, so configured handlers can act on the
		// action.
		FaultReaderCollection faultReaderCollection = new FaultReaderCollection(new FaultReaderCollectionDefinition(loginConfigNode));
		ProcessActionHandlerFaultHandlerCollection faultHandlerCollection = new ProcessActionHandlerFaultHandlerCollection(new ProcessActionHandlerFaultHandlerCollectionDefinition(loginConfigNode));

		List<WebServiceFault> faults = faultReaderCollection.readFaults(proxyResponse);
		faultHandlerCollection.handleFaults(faults, this, processActionContainer);

		if (proxyResponse.getDocument() == null)
			throw new PortalException(errorMessage, new PortalException("XML de Resposta do WebService de autenticação inválido."));

		Node returnNode = null;

		// Maps the prefixes soapenv and aut used in the XPath below to their namespace URIs; the
		// prefixes must match that expression.
		MapNamespaceContext mapNamespaceContext = new MapNamespaceContext("soapenv", "http://schemas.xmlsoap.org/soap/envelope/", "aut", "http://autenticacao.services.controller.nac.evtavia.com.br");

		returnNode = XmlUtil.selectSingleNode("/soapenv:Envelope/soapenv:Body/aut:autenticarUsuarioResponse/aut:autenticarUsuarioReturn", proxyResponse.getDocument().getDocumentElement(), mapNamespaceContext);

		if (returnNode == null)
			throw new PortalException(errorMessage, new PortalException("Elemento /soapenv:Envelope/soapenv:Body/aut:autenticarUsuarioResponse/aut:autenticarUsuarioReturn não encontrado na resposta do WebService de autenticação."));

		// Each lookup that follows is relative to the first child of the return node, so the
		// payload element is expected in that position.
		Node principalNode = XmlUtil.selectSingleNode("ResultData/principal", returnNode.getFirstChild());
		if (principalNode == null)
			throw new PortalException(errorMessage, new PortalException("Elemento ResultData/principal não encontrado na resposta do WebService de autenticação."));

		// This principal name, not the typed login, identifies the portal user in login.
		String idLdapUsuario = XmlUtil.readAttributeString("name", principalNode);

		Node entryNomeProdutorNode = XmlUtil.selectSingleNode("Global/Entry[@key='nomeProdutor']", returnNode.getFirstChild());
		if (entryNomeProdutorNode == null)
			throw new PortalException(errorMessage, new PortalException("Elemento Global/Entry[@key='nomeProdutor'] não encontrado na resposta do WebService de autenticação."));

		String nomeUsuario = entryNomeProdutorNode.getTextContent();

		Node entryCodigoNacNode = XmlUtil.selectSingleNode("Global/Entry[@key='user']", returnNode.getFirstChild());
		if (entryCodigoNacNode == null)
			throw new PortalException(errorMessage, new PortalException("Elemento Global/Entry[@key='user'] não encontrado na resposta do WebService de autenticação."));

		String codigoNacNode = entryCodigoNacNode.getTextContent();

		Node entryCodigoProdutorNode = XmlUtil.selectSingleNode("Global/Entry[@key='codigoProdutor']", returnNode.getFirstChild());
		if (entryCodigoProdutorNode == null)
			throw new PortalException(errorMessage, new PortalException("Elemento Global/Entry[@key='codigoProdutor'] não encontrado na resposta do WebService de autenticação."));

		String codigoProdutorNode = entryCodigoProdutorNode.getTextContent();
		// Stored in the portlet session before the criticas check, so the producer code remains
		// stored even when a critica then aborts the login.
		douiContext.getRequest().getPortletSession().setAttribute("nac.login.codigoProdutor", codigoProdutorNode, 1);

		// A Criticas/Critica/Message element rejects the login. Its first child's text becomes the
		// message shown to the user.
		Node entryExceptionNode = XmlUtil.selectSingleNode("Criticas/Critica/Message", returnNode.getFirstChild());
		if (entryExceptionNode != null)
			throw new PortalException(entryExceptionNode.getFirstChild().getTextContent(), new PortalException("Elemento Criticas/Critica/Message encontrado na resposta do WebService de autenticação."));

		ArrayList<String> codFuncNacPermitidas = new ArrayList<String>();
		// A permission with no isGranted attribute counts as not granted because the default is
		// false.
		for (Node permissionNode : XmlUtil.selectNodes("permission", principalNode))
			if (XmlUtil.readAttributeBoolean("isGranted", permissionNode, false))
				codFuncNacPermitidas.add(permissionNode.getTextContent());

		// May be absent; verificaRedirecionamentoUsuario treats null and empty the same.
		String redirecionar = XmlUtil.readNodeString("ResultData/REDIRECIONAR", returnNode.getFirstChild());

		return new LoginWebServiceReturn(nomeUsuario, codigoNacNode, idLdapUsuario, codigoProdutorNode, codFuncNacPermitidas, redirecionar);

	}

	/**
	 * Throws InvalidConfigurationException when the section has no authentication node, so a
	 * misconfigured section fails the first login instead of yielding null.
	 */
	private Node getConfigNode(String configNodeName) throws PortalException {
		AutenticacaoConfig autenticacaoConfig = AutenticacaoConfigManager.get(AUTENTICACAO_CONFIG_FILE, configNodeName);

		if (autenticacaoConfig.getAuthenticationNode() != null)
			return autenticacaoConfig.getAuthenticationNode();

		throw new InvalidConfigurationException("Couldn't get the config node.");
	}

	/**
	 * Only the method setting has a default, "SOAP". The other settings are copied as read.
	 */
	private ProxyRequest getProxyRequest(Node configNode) {
		String url = XmlUtil.readNodeString("endPointUrl", configNode);
		String namespace = XmlUtil.readNodeString("namespace", configNode);
		String method = XmlUtil.readNodeString("method", configNode, "SOAP");
		String operation = XmlUtil.readNodeString("operation", configNode);

		ProxyRequest proxyRequest = new ProxyRequest();
		proxyRequest.setUrl(url);
		proxyRequest.setNamespace(namespace);
		proxyRequest.setMethod(method);
		proxyRequest.setOperation(operation);

		return proxyRequest;
	}

	/**
	 * The captcha is checked before any credentials are sent. Login then runs, the last login is
	 * recorded, a redirect target is chosen and the redirect is sent.
	 */
	protected void processLoginAction() throws PortalException {

		try {
			// The token from g-recaptcha-response is validated with the NAC_LOGIN secret and the
			// configuration of one fixed channel. A failed check throws before the web service is
			// called.
			if (!ReCaptchaUtil.validarReCaptcha2((String) this.getParameter("g-recaptcha-response", String.class), ReCaptchaUtil.ReCaptchaSecret.NAC_LOGIN, ManagerFactory.getChannelManager().get(sessionConfig, "8AFF48A46FC1E3844F0212CC0EA60F13", transaction))) {
	       		throw new PortalException("Captcha inválida, tente novamente."); 
	       	}
		} catch (UnexpectedException e) {
        	// An UnexpectedException during validation is reported as a temporary failure with a
        	// retry message.
        	throw new PortalException("Não foi possível validar o reCAPTCHA, tente novamente em alguns instantes.", e);
		}

		IServiceInterfaceRequest douiRequest = douiContext.getRequest();
		IServiceInterfaceResponse douiResponse = douiContext.getResponse();

		try {
			String login = (String) this.getParameter("login", String.class);
			executaLoginUsuario(douiRequest, douiResponse, login);
		} catch (AuthenticationFailedException e) {
			// On bad credentials, the earlier session is logged out and its cookies removed before
			// rethrowing, unless the session already belongs to the ID impersonated after logout.
			// A failed attempt therefore leaves no previous user logged in.
			if (!"00000000D00000000000000000000002".equals(SessionConfig.getCurrentSessionConfig().getUserId())){
				invalidaSessaoAnterior(douiRequest, douiResponse);
			}
			throw e;
		} catch (PortalException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}

		// Reached only after a successful login, or when no login parameter was sent.
		setLastLoginConfig(douiRequest);

		// The channel of the page hosting this service instance selects the default logged page.
		String channelId = ManagerFactory.getPageManager().get(sessionConfig, douiRequest.getServiceInterfaceInstanceConfig().getPageId(), transaction).getChannelId();
		Cookie cookie = douiRequest.getCookie("lumRequestedPage");
		// The default is chosen only when the web service forced no page and no lumRequestedPage
		// cookie exists. For example, with neither present, the URL targets the logged page with
		// isLogin=true.
		if (redirectUrl == null && cookie == null) {
			String logadoPageId = new RedirectionManager().getPageIdByChannelId(channelId, RedirectionManager.TIPO.PAGINA_LOGADO, true);
			if (logadoPageId != null) {
				IServiceInterfaceUrl url = douiResponse.createRenderURL();
				url.setPageId(logadoPageId);
				url.setTargetScope(0, logadoPageId);
				url.setParameter("isLogin", "true");
				redirectUrl = url.toString();
			}
		}
		// The final redirect is always sent here, whichever target was chosen.
		condicaoHotsitePorDentroEvtavia(cookie);
	}

	/**
	 * Finds the user by the same transformed login. If no record exists yet, one is created with
	 * the current time.
	 */
	private void setLastLoginConfig(IServiceInterfaceRequest douiRequest) throws PortalException {
		String userId = null;
		try {
			// A user not found is only logged; userId stays null and nothing is recorded.
			userId = ManagerFactory.getUserManager().getUserIdByLogin(sessionConfig, getUserLogin((String) getParameter("login", String.class)), transaction);
		} catch (PortalObjectNotFoundException e1) {
			loggerLogin.error(e1);
		}
		// The three fixed user IDs listed here are never tracked.
		if (userId != null && !"00000000D00000000000000000000002".equals(userId) && !"00000000D00000000000000000000003".equals(userId) && !"00000000D00000000000000000000004".equals(userId)) {
			LastLoginConfig lastLoginConfig = null;
			try {
				lastLoginConfig = LastLoginManager.getByUserId(userId, transaction);
				// The previous timestamp goes into the session before it is overwritten, so a page
				// can show the prior login rather than the current one.
				douiRequest.getPortletSession().setAttribute(USER_LAST_LOGIN_PORTLET_ATTRIBUTE_NAME, lastLoginConfig.getLastLogin(), 1);
				lastLoginConfig.setLastLogin(new Timestamp(Calendar.getInstance().getTimeInMillis()));
				LastLoginManager.merge(lastLoginConfig, transaction);
			} catch (PortalObjectNotFoundException e) {
				loggerLogin.error(e);
				lastLoginConfig = new LastLoginConfig();
				lastLoginConfig.setUserId(userId);
				lastLoginConfig.setLastLogin(new Timestamp(Calendar.getInstance().getTimeInMillis()));
				LastLoginManager.persist(lastLoginConfig, transaction);
			}
		}
	}

	/**
	 * When isPDS is "true", the user is sent to the decoded lumRequestedPage cookie if it is local
	 * and not the PDS login page, and to a fixed page otherwise. Without that flag it uses
	 * redirectUrl, or the relative main.jsp when redirectUrl is null.
	 */
	private void condicaoHotsitePorDentroEvtavia(Cookie cookie) throws PortalException {
		if ("true".equals(this.getParameter("isPDS", String.class))) {
			try {
				String requestedPage = cookie != null ? URLDecoder.decode(cookie.getValue(), UTF_8) : null;
				// Excluding the PDS login page keeps the user from being sent back to the login
				// form after logging in.
				if (requestedPage != null && !requestedPage.contains("pordentrodasulamerica/login.htm") && isLocalUrl(requestedPage)) {
					douiContext.getActionResponse().sendRedirect(requestedPage);
				} else {
					douiContext.getActionResponse().sendRedirect("/main.jsp?lumPageId=8A62138248D0D0310148D28404F56945");
				}
			} catch (UnsupportedEncodingException e1) {
				// A decoding failure is only logged, and this path then sends no redirect.
				loggerLogin.error(e1);
			} catch (IOException e) {
				throw new PortalException(e.getMessage(), e);
			}
		} else {
			if (redirectUrl != null) {
				try {
					douiContext.getActionResponse().sendRedirect(redirectUrl);
				} catch (IOException e) {
					throw new PortalException(e.getMessage(), e);
				}
			} else {
				try {
					douiContext.getActionResponse().sendRedirect("main.jsp");
				} catch (IOException e) {
					throw new PortalException(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * A URL is accepted only if it has neither authority nor scheme, or is http/https with a host
	 * equal to the request's server name, ignoring case and port. Examples: "/a.htm" is true,
	 * "//other/x" is false, "javascript:x" is false, and anything containing a backslash is false.
	 */
	private boolean isLocalUrl(String url) {
		if (url.indexOf('\\') >= 0)
			return false;
		try {
			URI uri = new URI(url);
			if (uri.getRawAuthority() == null)
				return uri.getScheme() == null;
			return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
					&& douiContext.getRequest().getServerName().equalsIgnoreCase(uri.getHost());
		} catch (URISyntaxException e) {
			return false;
		}
	}

	/**
	 * Logs out the current session in its own transaction, removes the standard and LtpaToken
	 * cookies, and invalidates the portlet session. Exceptions propagate; the finally block only
	 * disposes the transaction last assigned.
	 */
	private void invalidaSessaoAnterior(IServiceInterfaceRequest douiRequest, IServiceInterfaceResponse douiResponse) throws PortalException {
		ITransaction transaction = null;
		try {

			transaction = PortalTransactionFactory.createTransaction(false);
			transaction.begin();

			ManagerFactory.getAuthenticationManager().logoutUser(sessionConfig, transaction);

			CookieUtil.deleteLumisStandardCookies(douiRequest, douiResponse);
			HttpServletRequest request = (HttpServletRequest) douiRequest;
			HttpServletResponse response = (HttpServletResponse) douiResponse;

			Cookie[] cookies = request.getCookies();

			if (cookies != null) {
				for (Cookie cookie : cookies) {
					// Only the first LtpaToken cookie is handled. A request cookie does not carry
					// its domain back, so the domain is set again for the deleting cookie to match
					// the original.
					if ("LtpaToken".equals(cookie.getName())) {
						cookie.setMaxAge(0);
						cookie.setDomain(".insurer.example");
						cookie.setValue("");

						response.addCookie(cookie);
						break;
					}
				}
			}

			douiRequest.getPortletSession().invalidate();

			transaction.commit();

			// If logout left the thread with no session config, the fixed ID is impersonated in
			// another transaction so the rest of the request still has a session.
			if (SessionConfig.getCurrentSessionConfig() == null) {
				transaction = PortalTransactionFactory.createTransaction(false);
				transaction.begin();
				ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000002");
				transaction.commit();
			}
		} finally {
			if (transaction != null) {
				transaction.dispose();
			}
		}
	}

	/**
	 * With a null login nothing happens and sessionConfig keeps its old value. Otherwise the
	 * handler's sessionConfig is replaced, so setLastLoginConfig and later lookups run under the
	 * new user's session.
	 */
	private void executaLoginUsuario(IServiceInterfaceRequest douiRequest, IServiceInterfaceResponse douiResponse, String login) throws PortalException {
		if (login != null) {
			String password = (String) this.getParameter("password", String.class);
			long startLogin = System.currentTimeMillis();
			sessionConfig = login(login, password);

			if (loggerLogin.isDebugEnabled()){
				long endLogin = System.currentTimeMillis();
				loggerLogin.debug(sessionConfig.getUserSessionId() + "|" + sessionConfig.getUserId() + "|" + (endLogin - startLogin));
			}
			// A null session is reported through the STR_ERROR_MSG resource string.
			if (sessionConfig == null)
				throw new PortalException("STR_ERROR_MSG", getResource());

			// The user cookies are added only after the portal session exists.
			CookieUtil.addLumisUserCookies(douiRequest, douiResponse);
		}
	}

	/**
	 * Replaces every {$login} in the loginPatternLDAP template with the typed code.
	 * quoteReplacement makes any $ or \ in the input literal. For example, the pattern
	 * "uid={$login},ou=u" with "ab" gives "uid=ab,ou=u".
	 */
	private String getUserLogin(String userCodNac) {
		String ldapPattern = XmlUtil.readNodeString("loginPatternLDAP", loginConfigNode);

		return ldapPattern.replaceAll("\\{\\$login\\}", Matcher.quoteReplacement(userCodNac));
	}

	/**
	 * Logs out, expires the LtpaToken and nacJSESSIONID cookies, and invalidates the portlet
	 * session. It then redirects to the channel's not-logged page, or to main.jsp under the
	 * context path.
	 */
	protected void processLogoutAction() throws PortalException {
		try {
			Locale originalSessionConfigLocale = sessionConfig.getLocale();

			ManagerFactory.getAuthenticationManager().logoutUser(sessionConfig, transaction);
			CookieUtil.deleteLumisStandardCookies(douiContext.getRequest(), douiContext.getResponse());

			// The impersonated session takes the old locale, so pages after logout keep the user's
			// language.
			SessionConfig guestSessionConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000002");
			guestSessionConfig.setLocale(originalSessionConfigLocale);

			HttpServletRequest request = (HttpServletRequest) douiContext.getRequest();
			HttpServletResponse response = (HttpServletResponse) douiContext.getResponse();

			Cookie[] cookies = request.getCookies();

			if (cookies != null) {
				for (Cookie cookie : cookies) {
					if ("LtpaToken".equals(cookie.getName()) || "nacJSESSIONID".equals(cookie.getName())) {
						cookie.setMaxAge(0);
						if ("LtpaToken".equals(cookie.getName()))
							cookie.setDomain(AutenticacaoConfigManager.get(AUTENTICACAO_CONFIG_FILE, "login").getLtpaTokenCookieDomain());
						cookie.setValue("");
						response.addCookie(cookie);
					}
				}
			}
			douiContext.getRequest().getPortletSession().invalidate();

			String strRedirectUrl = null;
			String channelId = ManagerFactory.getPageManager().get(sessionConfig, douiContext.getRequest().getServiceInterfaceInstanceConfig().getPageId(), transaction).getChannelId();
			// strRedirectUrl is still null at this point, so only the absence of the
			// lumRequestedPage cookie decides whether the not-logged page is looked up.
			if (strRedirectUrl == null && douiContext.getRequest().getCookie("lumRequestedPage") == null) {
				String logadoPageId = new RedirectionManager().getPageIdByChannelId(channelId, RedirectionManager.TIPO.PAGINA_NAO_LOGADO, true);
				if (logadoPageId != null) {
					IServiceInterfaceUrl url = douiContext.getResponse().createRenderURL();
					url.setPageId(logadoPageId);
					strRedirectUrl = url.toString();
				}
			}

			if (strRedirectUrl != null) {
				douiContext.getActionResponse().sendRedirect(strRedirectUrl);
			} else {
				// This fallback is prefixed with the context path, while the login fallback
				// "main.jsp" is relative.
				douiContext.getActionResponse().sendRedirect(douiContext.getActionRequest().getContextPath() + "/main.jsp");
			}
		} catch (PortalException e) {
			throw e;
		} catch (Exception e) {

			// Anything other than a PortalException, such as an IOException from sendRedirect, is
			// wrapped.
			throw new UnexpectedException(e);
		}
	}

	/**
	 * Retorna um PublicJsonWebKey.
	 *
	 * @return PublicJsonWebKey.
	 */
	private PublicJsonWebKey getLumisKey() {
		PublicJsonWebKey rsaJsonWebKey = null;
		try {
			// Parses an RSA JWK that includes its private parameters. A parse failure is logged
			// and null is returned.
			rsaJsonWebKey = PublicJsonWebKey.Factory
					.newPublicJwk("{\"kty\":\"RSA\",\"kid\":\"lumis-nac\",\"n\":\"nE7XrbJicxD1DU1cv6smnisj6JMY7wdXxY42c7BCQznyzy6WAzlte55Bm52irz_EIJR5QFrJ7FZUADu4JHNsSw\",\"e\":\"AQAB\",\"d\":\"<RSA_PRIVATE_EXPONENT>\",\"p\":\"<RSA_PRIME_P>\",\"q\":\"<RSA_PRIME_Q>\",\"dp\":\"<RSA_EXPONENT_DP>\",\"dq\":\"<RSA_EXPONENT_DQ>\",\"qi\":\"<RSA_COEFFICIENT_QI>\"}");
			rsaJsonWebKey.setKeyId("lumis-nac");
		} catch (JoseException e) {
			loggerLogin.error(e);
		}
		return rsaJsonWebKey;
	}

	/**
	 * Produz o token do usuário
	 *
	 * @param codigoNac
	 *            codigoNac
	 * @param codigoProdutor
	 *            codigoProdutor
	 * @param nome
	 *            nome
	 * @param permissoes
	 *            permissoes
	 * @return token
	 */
	private String produce(String codigoNac, String codigoProdutor, String nome, List<String> permissoes) {
		// The key pair is rebuilt from the JWK text on every call; the token is signed with its
		// private part.
		PublicJsonWebKey rsaJsonWebKey = getLumisKey();

		// Create some claims for the JWT
		JwtClaims claims = new JwtClaims();
		claims.setIssuer("Lumis"); // who creates the token and signs it
		claims.setAudience("NAC"); // to whom the token is intended to be sent
		// Gives each token its own jti value; no expiry claim is set.
		claims.setGeneratedJwtId(); // a unique identifier for the token
		claims.setIssuedAtToNow(); // when the token was issued/created (now)
		claims.setSubject("Produtor"); // the subject/principal is whom the
                            // token is about
		claims.setClaim("codigoNac", codigoNac);
		claims.setClaim("codigoProdutor", codigoProdutor);
		claims.setClaim("nome", nome);
		// The same three group names go into every token, whatever the user.
		List<String> groups = Arrays.asList("group-one", "other-group", "group-three");
		claims.setStringListClaim("groups", groups); // multi-valued claims
		// work too and will
		// end up as a JSON array
		if (permissoes != null) {
			// The permissoes claim is left out entirely when the list is null; an empty list still
			// yields an empty array.
			claims.setStringListClaim("permissoes", permissoes);
		}

		// Create and sign the JWT
		JsonWebSignature jws = new JsonWebSignature();
		// The claims are serialized now, so any claim set after this line would not be part of the
		// token.
		jws.setPayload(claims.toJson());
		jws.setKey(rsaJsonWebKey.getPrivateKey());
		// The kid header "lumis-nac" lets a verifier pick the matching public key, and RS256 names
		// the signing algorithm.
		jws.setKeyIdHeaderValue(rsaJsonWebKey.getKeyId());
		jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.RSA_USING_SHA256);

		String jwt = null;
		try {
			// Compact serialization signs and joins header, payload and signature as base64url
			// parts separated by dots. Any failure is logged, and null is returned, which makes
			// login skip the cookie.
			jwt = jws.getCompactSerialization();
		} catch (Exception e) {
			loggerLogin.error(e);
		}
		return jwt;
	}
}
