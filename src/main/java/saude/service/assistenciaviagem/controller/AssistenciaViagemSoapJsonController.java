/*
 * Proxies JSON requests from the travel-insurance front end to SOAP services through the inherited
 * SoapJsonController, then writes the JSON answer to the response. The constructor prepares the
 * request: it adds signing settings for SeguroViagemService and may overwrite a broker name with
 * the logged user's first name. handleRequestSeguroViagem then chooses a path by action:
 * reCAPTCHA-protected client login or sign-up, representative login, a fixed set of open calls, or
 * calls limited to logged members of one portal group. Successful logins create or reuse a portal
 * account named after the service's identifier and log the session into it.
 */
package saude.service.assistenciaviagem.controller;

import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.portal.PortalContext;
import lumis.portal.PortalException;
import lumis.portal.PortalObjectNotFoundException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.principal.PrincipalConfig;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.user.UserConfig;
import lumis.util.CookieUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import evtavia.middleware.soapjson.SoapJsonController;
import evtavia.util.ReCaptchaUtil;
import evtavia.util.SoapJsonException;

public class AssistenciaViagemSoapJsonController extends SoapJsonController {
	/**
	 * Group short ids passed to loginWithLumis; an account created by that login is made a member
	 * of the matching group.
	 */
	public static final String SEGUROVIAGEM_TEMPCLIENT = "seguroviagem.tempclient";
	public static final String SEGUROVIAGEM_CLIENTE = "seguroviagem.cliente";
	public static final String SEGUROVIAGEM_REPRESENTANTE = "seguroviagem.representante";
	/**
	 * Every path in this class logs through this logger.
	 */
	private static final ILogger LOGGER_SV = LoggerFactory.getServiceLogger("evtavia.soapjsonSeguroViagem");
	/**
	 * Used both as the outer key in the request JSON and as the key of the string inside that
	 * object.
	 */
	private static final String PARAM_SISTEMA_ORIGEM = "sistemaOrigem";
	/**
	 * Actions in this set skip the login and group-membership check in handleRequestSeguroViagem;
	 * two of them are first caught by the reCAPTCHA branches.
	 */
	private static final Set<String> openCalls;
	/**
	 * Short id of the group whose members may call any action not in openCalls.
	 */
	private static final String ALLOWED_ACCESS_GROUP = "seguroviagem.proxysoapjson";

	static {
		openCalls = ImmutableSet.of(
				"GetLocalidades",
				"GetMotivosViagem",
				"GetTiposViagem",
				"GetAtividadeProfissional",
				"GetFaixasIdade",
				"GetFormasPagamento",
				"GetPlanos",
				"isUsuarioSenhaValido",
				"AutenticarUsuario");
	}
	
	public AssistenciaViagemSoapJsonController(HttpServletRequest request, HttpServletResponse response) throws PortalException, SoapJsonException {
		super(request, response, true);
		JSONObject requestJsonObject = super.getRequestJsonObject();
		// A request without serviceName counts as SeguroViagemService, so it also gets the token
		// settings and the "Request" body suffix.
		if (requestJsonObject.optString("serviceName", "SeguroViagemService").equals("SeguroViagemService")) {
			ignoreSSL();
			JSONObject binarySecurityToken = new JSONObject();
			binarySecurityToken.put("keystoreType", "JKS");
			binarySecurityToken.put("keystoreFile", PortalContext.getDataPath("sas/keystore/keystore"));
			binarySecurityToken.put("keystorePass", "<keystore-password>");
			binarySecurityToken.put("privateKeyAlias", "certificatekey");
			binarySecurityToken.put("privateKeyPass", "<keystore-password>");
			binarySecurityToken.put("certificateAlias", "certificatekey");
			requestJsonObject.put("binarySecurityToken", binarySecurityToken);
			requestJsonObject.put("bodyActionSufix", "Request");
		}
		// Runs after the token setup; its own failures are logged and swallowed, so it never stops
		// construction.
		replaceNomeProdutorLogado();
	}

	private void ignoreSSL() {
		try {
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			LOGGER_SV.warn(e);
		}
	}

	/**
	 * Acts only on GetCorretores for SeguroViagemService when both actionParameters and
	 * sistemaOrigem are present. When the inner sistemaOrigem is "CO" and the session's user has a
	 * first name, that name replaces the request's "nome" value. Example: actionParameters
	 * [{"codigo":1},{"nome":"x"}] with first name "Ana" becomes [{"codigo":1},{"nome":"Ana"}].
	 */
	private void replaceNomeProdutorLogado() {
		try {
			final JSONObject jsonObject = super.getJsonObject();
			if ("GetCorretores".equals(jsonObject.get("action")) && "SeguroViagemService".equals(jsonObject.get("serviceName")) && jsonObject.has("actionParameters") && jsonObject.has(PARAM_SISTEMA_ORIGEM)) {
				// lumUserId and userConfig come from superclass helpers; a null userConfig leaves
				// the request unchanged.
				String lumUserId = verificaNacJSessionIDLumUserId(request);
				UserConfig userConfig = getCodProdutorSession(lumUserId);
				String nomeProdr = (userConfig != null) ? userConfig.getFirstName() : null;

				if (nomeProdr != null && "CO".equals(jsonObject.getJSONObject(PARAM_SISTEMA_ORIGEM).optString(PARAM_SISTEMA_ORIGEM))) {
					JSONObject jsonObjectNome = getNameParameter(jsonObject.getJSONArray("actionParameters"));
					if (jsonObjectNome != null)
						jsonObjectNome.put("nome", nomeProdr);
				}
			}
		} catch (Exception e) {
			LOGGER_SV.error(e);
		}
	}
	
	/**
	 * Returns the first array element holding a non-null "nome", or null if none does. A
	 * non-object element throws ClassCastException, which the caller logs.
	 */
	private JSONObject getNameParameter(JSONArray jsonArray) {
		for(int i = 0; i < jsonArray.length(); i ++) {
			final JSONObject itemArr = (JSONObject) jsonArray.get(i);
			if(itemArr.opt("nome") != null) {
		        return itemArr;
	        }
		}
		return null;
	}
	
	public void handleRequestSeguroViagem() throws Exception {
		JSONObject soapJsonResponse;
		final JSONObject jsonObject = super.getJsonObject();
		final String bodyRequestName = jsonObject.optString("action");
		
		// Client login and e-mail/CPF sign-up share one reCAPTCHA secret, but only when addressed
		// to AreaPublicaService; the same actions on another service fall to the later branches.
		if (("isUsuarioSenhaValido".equals(bodyRequestName) || "existeEmailCpf".equals(bodyRequestName)) && "AreaPublicaService".equals(jsonObject.optString("serviceName"))) {
			final JSONObject parameters = jsonObject.getJSONObject("actionParameters");
			// On a failed captcha validarReCaptcha has already written the error body, so
			// returning here keeps the SOAP service from being called.
			if (!validarReCaptcha(jsonObject, parameters, ReCaptchaUtil.ReCaptchaSecret.SEGURO_VIAGEM_HOTSITE_CLIENTE_LOGIN_CADASTRO)) return;
			if ("isUsuarioSenhaValido".equals(bodyRequestName)) 
				 soapJsonResponse = loginClienteSeguroViagem(parameters);
			else soapJsonResponse = cadastroClienteSeguroViagem(parameters);
			
		} else if ("AutenticarUsuario".equals(bodyRequestName)) {
			final JSONObject parameters = jsonObject.getJSONObject("actionParameters");
			if (!validarReCaptcha(jsonObject, parameters, ReCaptchaUtil.ReCaptchaSecret.SEGURO_VIAGEM_HOTSITE_REPRESENTANTE_LOGIN)) return;
			soapJsonResponse = loginRepresentanteSeguroViagem(parameters);
			
		} else if (openCalls.contains(bodyRequestName)) {
			soapJsonResponse = super.getSoapResponse();
			
		} else {
			// The transaction is committed only when the user passes both checks; the early
			// returns leave it to be closed uncommitted.
			try (ITransaction transaction = PortalTransactionFactory.createTransaction()) {
				transaction.begin();
				final SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();
				final String userId = sessionConfig.getUserId();
				if (userId.equals("00000000D00000000000000000000002")) { // Caso o usuario esteja deslogado o userId retornado sera o GUEST_USER_ID (00000000D00000000000000000000002). Veja mais em SessionConfig.java. Portanto deve-se fazer login.
					setAccessDeniedReturn(true);
					return;
				}
				// Membership is tested against the group's full id, found here from its short id.
				final PrincipalConfig proxyGroupId = ManagerFactory.getPrincipalManager().getByShortId(sessionConfig, ALLOWED_ACCESS_GROUP, transaction);
				if (!ManagerFactory.getGroupManager().isMember(sessionConfig, proxyGroupId.getId(), sessionConfig.getUserId(), transaction)) {
					setAccessDeniedReturn(false);
					LOGGER_SV.info("Acesso negado ao usuário '" + userId + "' por não ser membro de nenhum grupo que permite a chamada '" + bodyRequestName + "'.");
					return;
				}
				transaction.commit();
			}
			soapJsonResponse = getSoapResponse();
		}

		// A successful reply carries codigo 0 under codigosRetorno.codigoRetorno. Example: codigo
		// 0 with numeroCompra 4711 adds the cookie numProtocolo=4711; any other codigo, or no
		// numeroCompra, adds none. The body is written in every case.
		Cookie cookie = null;
		if (soapJsonResponse.has("codigosRetorno") && soapJsonResponse.getJSONObject("codigosRetorno").getJSONObject("codigoRetorno").getInt("codigo") == 0) {
			if (soapJsonResponse.has("numeroCompra")) {
				cookie = new Cookie("numProtocolo", soapJsonResponse.get("numeroCompra").toString());
				response.addCookie(cookie);
			}
		}
		out.write(soapJsonResponse.toString());
	}

	/**
	 * Rewrites actionParameters into [{"login":…},{"senha":…}] before calling the service, then
	 * signs in whatever the service's codigoRetorno.codigo allows. The account is keyed by the
	 * codigoRepresentante field of the reply.
	 */
	private JSONObject loginRepresentanteSeguroViagem(JSONObject parameters) throws Exception {
		final String senha = parameters.getString("senha");
		final String login = parameters.getString("login");
		super.getJsonObject().put("actionParameters", new JSONArray().put(new JSONObject().put("login", login)).put(new JSONObject().put("senha", senha)));
		final JSONObject soapJsonResponse = getSoapResponse();
		
		final JSONObject serviceResponse = (JSONObject) soapJsonResponse.get("codigoRetorno");
		if (serviceResponse == null) throw new UnexpectedException("O retorno do serviço não contém informações conhecidas.");
		loginWithLumis(soapJsonResponse, senha, login, serviceResponse, SEGUROVIAGEM_REPRESENTANTE);
		return soapJsonResponse;
	}
	
	/**
	 * The request's username is the client's CPF, sent as the service's login. With no Criticas in
	 * ServiceReturn the login counts as successful: the CPF is added as cpfCliente, which
	 * loginWithLumis uses as the account key.
	 */
	private JSONObject loginClienteSeguroViagem(JSONObject parameters) throws Exception {
		final String password = parameters.getString("password");
		final String cpf = parameters.getString("username");
		super.getJsonObject().put("actionParameters", new JSONArray().put(new JSONObject().put("login", cpf)).put(new JSONObject().put("senha", password)));
		final JSONObject soapJsonResponse = getSoapResponse();
		
		final JSONObject serviceResponse = soapJsonResponse.getJSONObject("ServiceReturn");
		if (serviceResponse == null) throw new UnexpectedException("O retorno do serviço não contém informações conhecidas.");
		if (!serviceResponse.has("Criticas")){
			soapJsonResponse.put("cpfCliente", cpf);
			// A missing codigo would make loginWithLumis' getInt throw, so success is written as
			// 0.
			if (!serviceResponse.has("codigo")) serviceResponse.put("codigo", 0); // O fluxo de login depende do codigo.
			loginWithLumis(soapJsonResponse, password, cpf, serviceResponse, SEGUROVIAGEM_CLIENTE);
		} else {
			final JSONObject criticas = serviceResponse.optJSONObject("Criticas");
			if (criticas != null){
				final JSONObject critica = criticas.optJSONObject("Critica");
				if (critica != null){
					String message = critica.optString("Message");
					// The three messages become one, so the reply does not say whether the CPF or
					// the password was wrong.
					if (message != null && (message.equals("Usuário inválido") || message.equals("Senha Inválida") || message.equals("Usuário não encontrado"))) {
						critica.put("Message","CPF ou Senha inválidos. Verifique-os e tente novamente.");
					}
				}
				
			}
		}
		return soapJsonResponse;
	}
	
	/**
	 * The e-mail given at sign-up is used as the password of the portal account this flow may
	 * create.
	 */
	private JSONObject cadastroClienteSeguroViagem(JSONObject parameters) throws Exception {
		final String password = parameters.getString("emailPrincipal");
		final String cpf = parameters.getString("cpfCnpj");
		super.getJsonObject()
			.put("actionParameters", new JSONArray()
					.put(new JSONObject().put("cpfCnpj", cpf))
					.put(new JSONObject().put("emailPrincipal", password)));
		final JSONObject soapJsonResponse = getSoapResponse();
		final JSONObject serviceResponse = soapJsonResponse.getJSONObject("ServiceReturn");
		if (serviceResponse != null) {
			final JSONObject criticas = serviceResponse.optJSONObject("Criticas");
			if (criticas != null) {
				final JSONObject critica = criticas.optJSONObject("Critica");
				if (critica != null){
					final String message = critica.optString("Message");
					final String globalKey = critica.optString("globalKey");
					// Only a Critica with Message "OK" and globalKey "GLOBAL-MESSAGE" counts as a
					// successful sign-up; any other reply is returned unchanged and nobody is
					// logged in.
					if ("OK".equals(message) && "GLOBAL-MESSAGE".equals(globalKey)) {
						soapJsonResponse.put("cpfTemp", cpf);
						if (!serviceResponse.has("codigo")) serviceResponse.put("codigo", 0); // O fluxo de login depende do codigo.
						loginWithLumis(soapJsonResponse, password, cpf, serviceResponse, SEGUROVIAGEM_TEMPCLIENT);
					}
				}
			}
		}else {
			throw new UnexpectedException("O retorno do serviço não contém informações conhecidas.");
		}
		
		return soapJsonResponse;
	}
	 
	/**
	 * Acts on serviceResponse.codigo. Only 0 logs the user in; 10 is rewritten as the string "9"
	 * and, like 9, gets a fixed invalid-login descricao; other codes change nothing.
	 */
	private void loginWithLumis(JSONObject soapJsonResponse, final String password, final String username, JSONObject serviceResponse, final String... groupsToAddWhenCreatingAccount) throws PortalException {
		switch (serviceResponse.getInt("codigo")) {
		case 0:
			// @formatter:off
			String seguroViagemUserId;
			// Precedence is codigoRepresentante, then cpfCliente, then cpfTemp. Example:
			// codigoRepresentante "77" gives "representante77"; cpfTemp "12345678900" at millis
			// 1000 gives "temp'1000'12345678900", so every sign-up yields a new key.
			if      ((seguroViagemUserId = soapJsonResponse.optString("codigoRepresentante", null)) != null && StringUtils.isNotBlank(seguroViagemUserId)) seguroViagemUserId = "representante" + seguroViagemUserId;
			else if ((seguroViagemUserId = soapJsonResponse.optString("cpfCliente", null)) != null         && StringUtils.isNotBlank(seguroViagemUserId)) seguroViagemUserId = "cliente" + seguroViagemUserId;           
			else if ((seguroViagemUserId = soapJsonResponse.optString("cpfTemp", null)) != null         && StringUtils.isNotBlank(seguroViagemUserId)) seguroViagemUserId = "temp'" + System.currentTimeMillis() + "'" + seguroViagemUserId;
			else throw new UnexpectedException("Não possível logar o usuário '" + username + "' no seguro viagem. Objeto contendo o código do representante ou cpf do usuário não existem no JSON fornecido.");
			// @formatter:on
			
			if (StringUtils.isBlank(seguroViagemUserId)) throw new UnexpectedException("O retorno do serviço não contém o código do usuário.");
			String userId;
			try (ITransaction transaction = PortalTransactionFactory.createTransaction()) {
				transaction.begin();
				
				SessionConfig systemSessionConfig = null;
				try {
					// The lookup and any account creation run under this impersonated session, not
					// the caller's.
					systemSessionConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000005");
					final String lumisSeguroViagemUserId = "seguroviagemaccount:" + seguroViagemUserId;
					try {
						// An existing account is reused as is; the password and first name given
						// here are applied only on creation.
						userId = ManagerFactory.getUserManager().getUserIdByLogin(systemSessionConfig, lumisSeguroViagemUserId, transaction);
						
					} catch (PortalObjectNotFoundException e) {
						final UserConfig userConfig = new UserConfig();
						userConfig.setLogin(lumisSeguroViagemUserId);
						userConfig.setPassword(password);
						userConfig.setFirstName(username);
						userId = ManagerFactory.getUserManager().add(systemSessionConfig, userConfig, transaction);
						// groups
						for (final String groupShortId : groupsToAddWhenCreatingAccount) {
							final PrincipalConfig principalConfig = ManagerFactory.getPrincipalManager().getByShortId(systemSessionConfig, groupShortId, transaction);
							// A missing group aborts the login before commit, so the new account
							// and memberships made so far are not committed.
							if (principalConfig == null) {
								final PortalObjectNotFoundException ponfe = new PortalObjectNotFoundException("Principal com o shortId '" + groupShortId + "' não foi encontrado.");
								LOGGER_SV.error("Não foi possível criar o usuário '" + lumisSeguroViagemUserId + "'. O grupo '" + groupShortId + "' não existe! Crie-o manualmente e tente novamente.", ponfe);
								throw ponfe;
							}
							ManagerFactory.getGroupManager().addMember(systemSessionConfig, principalConfig.getId(), userId, transaction);
						}
					}
				} finally {
					// Runs even if impersonate threw, in which case the argument is still null.
					ManagerFactory.getAuthenticationManager().endImpersonation(systemSessionConfig);
				}

				// Logging in happens inside the same transaction as account creation, and the
				// portal cookies are added only after the commit.
				ManagerFactory.getAuthenticationManager().loginUser(userId, transaction);
				transaction.commit();
				CookieUtil.addLumisUserCookies(request, response);
			}
			break;
			
		// No break: code 10 falls through to 9 and then to default, picking up the descricao as
		// well.
		case 10: serviceResponse.put("codigo", "9");
		case 9: serviceResponse.put("descricao", "Login ou Senha inválidos");
		default:
		}
	}

	/**
	 * Validates the request's g-recaptcha-response token with the given secret; a missing token
	 * throws from getString. On failure it writes codigo -2 both under codigoRetorno and as a
	 * ServiceReturn Critica message, the two reply shapes the login flows produce, and returns
	 * false.
	 */
	private boolean validarReCaptcha(JSONObject jsonObject, JSONObject parameters, ReCaptchaUtil.ReCaptchaSecret reCaptchaCode) throws PortalException, IOException {
		try {
			// Usa o ReCaptcha 2
			if (ReCaptchaUtil.validarReCaptcha2(parameters.getString("g-recaptcha-response"), reCaptchaCode, null))
				return true;

			out.write(new JSONObject().put("codigoRetorno", 
				new JSONObject().put("codigo", -2)
				.put("descricao", "Captcha inválida, tente novamente.")
				).put("ServiceReturn", 
					new JSONObject().put("Criticas", 
						new JSONObject().put("Critica",
							new JSONObject().put("Message", "Captcha inválida, tente novamente.")
						)
					)
				).toString()
			);
			LOGGER_SV.warn("Um token inválido do ReCaptcha foi recebido no login do seguro viagem: action: " + jsonObject.optString("action") + ", serviceName: " + jsonObject.optString("serviceName"));
			return false;
		} catch (UnexpectedException e) {
			// Wrapping gives the caller a message asking to try again later instead of the
			// validation error.
			throw new UnexpectedException("Não foi possível validar o reCAPTCHA, tente novamente em alguns instantes.", e);
		}
	}
	
	/**
	 * Writes codigo -1; isGuest picks a message asking the user to log in, otherwise one saying
	 * the user lacks access.
	 */
	private void setAccessDeniedReturn(boolean isGuest) throws IOException {
		out.write(new JSONObject().put("codigoRetorno",
			new JSONObject()
			.put("codigo", -1)
			.put("descricao", isGuest ? "Acesso negado. Faça login e tente novamente." : "Acesso negado. Você não tem acesso a essa funcionalidade.")
		).toString());
	}
}
