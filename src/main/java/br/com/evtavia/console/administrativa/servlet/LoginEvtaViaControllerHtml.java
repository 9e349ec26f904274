/*
 * Handles the administrative portal's login and logout by wrapping the portal's standard login
 * controller. It adds a captcha that is required after repeated failed attempts. handleLogin first
 * checks the captcha when one is due, then delegates to the parent login, then confirms the result
 * through the HTTP authenticator. Failures are counted in two places: a session counter and a
 * static per-login map shared across sessions. Every outcome is answered by renderLogin, which
 * writes a handcrafted login page.
 */
package br.com.evtavia.console.administrativa.servlet;

import java.io.PrintWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import lumis.portal.PortalException;
import lumis.portal.PortalStringResource;
import lumis.portal.authentication.LoginControllerHtml;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.authentication.http.HttpAuthenticatorFactory;
import lumis.portal.authentication.http.IHttpAuthenticator;
import lumis.portal.controller.ControllerException;
import lumis.portal.manager.ManagerFactory;
import lumis.util.IResource;
import lumis.util.ITransaction;
import lumis.util.TextUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

public class LoginEvtaViaControllerHtml extends LoginControllerHtml {

	private static ILogger logger = LoggerFactory.getLogger(LoginEvtaViaControllerHtml.class);

	/**
	 * Both failure counters are compared against this limit; with 5, the captcha becomes mandatory
	 * from the sixth consecutive failure onward.
	 */
	private final int numTentativasSenha = 5;

	/** Tentativas falhas por login, fora da sessão: um novo cookie de sessão não zera a contagem. */
	private static final Map<String, Integer> tentativasPorLogin = new ConcurrentHashMap<String, Integer>();

	/**
	 * These texts reach the browser through the alert script built in renderLogin, so they are
	 * user-facing.
	 */
	private final String erroValidarCaptcha = "Erro ao validar Captcha.";
	private final String erroUsuarioInvalido = "Acesso negado. Usuário ou senha inválidos.";
	private final String erroGenerico = "Acesso negado. Erro ao acessar o recurso especificado.";
	
	public static enum RedirectValues {
		home, login
	};

	/**
	 * The parent receives the wrapped response, which handleLogin later casts back to
	 * LoginEvtaviaServletResponse to recover its original writer.
	 */
	public LoginEvtaViaControllerHtml(HttpServletRequest request, HttpServletResponse response, PageContext pageContext) throws ControllerException, PortalException {
		super(request, new LoginEvtaviaServletResponse(response), pageContext);
	}

	@Override
	public void handleLogout(ITransaction itTransaction) throws ControllerException, PortalException {
		// Exceptions while clearing the captcha attributes are swallowed, so a session problem
		// cannot fail a logout that already succeeded in the parent.
		super.handleLogout(itTransaction);
		try {
			this.setEmptySessionAttributesCaptcha();
		} catch (Exception e) {
		}
	}

	/**
	 * Login success is re-derived here rather than taken from the parent: the authenticator must
	 * yield a user id and the authentication manager must return a session config. A null at
	 * either step, any exception, or no authenticator all count as not logged in.
	 */
	private boolean isLoggedIn(ITransaction transaction) {
		IHttpAuthenticator httpAuthenticator = HttpAuthenticatorFactory.getHttpAuthenticator();
		if (httpAuthenticator != null) {
			try {
				String userId = httpAuthenticator.authenticate(request, response);
				if (userId == null) {
					return false;
				}
				SessionConfig loggedInSessionConfig = ManagerFactory.getAuthenticationManager().loginUser(userId, transaction);
				if (loggedInSessionConfig == null) {
					return false;
				}
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Clears the session failure counter, the captcha flag and the stored message together, so a
	 * successful login or a logout starts the next attempt without a captcha.
	 */
	private void setEmptySessionAttributesCaptcha() {
		this.request.getSession().setAttribute("_ct", null);
		this.request.getSession().setAttribute("_cEn", null);
		this.request.getSession().setAttribute("errorMessage", null);
	}

	@Override
	public void handleLogin(ITransaction transaction) throws ControllerException, PortalException {

		String errorMessage = null;
		boolean captchaEnabled = false;
		// String.valueOf turns a missing parameter into the text "null", so all requests without a
		// login share one map entry instead of failing on a null key.
		String login = String.valueOf(this.request.getParameter("login"));

		this.request.getSession().setAttribute("errorMessage", null);

		try {
			// The captcha is demanded if either this session has already flagged it or this login
			// has exceeded the limit from any session. Because of &&, the captcha is only checked,
			// and thereby consumed, when one is due.
			if ((this.request.getSession().getAttribute("_cEn") != null || tentativasPorLogin.getOrDefault(login, 0) > numTentativasSenha)
					&& !this.checkReceivedCaptcha()) {
				errorMessage = erroValidarCaptcha;
				this.request.getSession().setAttribute("errorMessage", errorMessage);
				this.renderLogin(errorMessage, true);
				return;
			}
		} catch (Exception e) {
			// Any exception during the check is rethrown with the captcha message, and the
			// original exception is not attached.
			throw new ControllerException(erroValidarCaptcha);
		}

		try {
			super.handleLogin(transaction);
			// The exact class name is compared, so only a plain PrintWriter, not a subclass, is
			// closed and replaced. renderLogin then writes through the original writer.
			if (PrintWriter.class.getName().equals(this.out.getClass().getName())) {
				this.out.close();
				this.out = ((LoginEvtaviaServletResponse) this.response).getOriginalWriter();
			}
		} catch (Exception e) {
			throw new ControllerException(erroGenerico, e);
		}

		boolean isLoggedIn = this.isLoggedIn(transaction);
		try {
			if (!isLoggedIn) {
				throw new Exception(erroUsuarioInvalido);
			}
			setEmptySessionAttributesCaptcha();
			// A success removes this login's count entirely, so a later failure starts again from
			// 1.
			tentativasPorLogin.remove(login);
		} catch (Exception e) {
			errorMessage = e.getMessage();
			// The non-short-circuit | makes both counters advance on every failure. Example: on
			// the sixth failure merge returns 6, which is greater than 5, and the session counter
			// reaches 5, which meets the limit; either result alone would enable the captcha.
			captchaEnabled = this.checkValidPassword()
					| tentativasPorLogin.merge(login, 1, Integer::sum) > numTentativasSenha;
		}

		try {
			this.renderLogin(errorMessage, captchaEnabled);
		} catch (Exception e) {
			throw new ControllerException(e.getMessage());
		}
	}

	private boolean checkReceivedCaptcha() {

		String kaptchaExpected = (String) this.request.getSession().getAttribute("KAPTCHA_SESSION_KEY");
		// The expected text is removed before comparing, so each generated captcha can be answered
		// once. If no captcha was generated, the expected value is null and equalsIgnoreCase
		// returns false.
		this.request.getSession().removeAttribute("KAPTCHA_SESSION_KEY");
		String kaptchaReceived = this.request.getParameter("captchaLogin");
		if (kaptchaReceived != null && kaptchaReceived.equalsIgnoreCase(kaptchaExpected)) {
			return true;
		}
		return false;
	}

	/**
	 * The counter is stored as a String but may also be read as an Integer. The first failure only
	 * stores "0", so the sequence runs 0, 1, 2, 3, 4, 5. Captcha is therefore flagged on the sixth
	 * failure, in step with the per-login map.
	 */
	private boolean checkValidPassword() {

		boolean captchaEnabled = false;
		try {
			int _ct = 0;
			Object attributeContadorTentativas = this.request.getSession().getAttribute("_ct");
			if (attributeContadorTentativas != null) {
				if (attributeContadorTentativas instanceof Integer) {
					_ct = ((Integer)attributeContadorTentativas).intValue();
				} else if (attributeContadorTentativas instanceof String) {
					_ct = Integer.parseInt(String.valueOf(attributeContadorTentativas));
				}
				_ct++;
				this.request.getSession().setAttribute("_ct", String.valueOf(_ct));
				if (_ct >= this.numTentativasSenha) {
					captchaEnabled = true;
					// Setting _cEn makes the captcha mandatory for the rest of the session, until
					// setEmptySessionAttributesCaptcha clears it.
					this.request.getSession().setAttribute("_cEn", true);
					_ct = numTentativasSenha;
				}
			} else {
				this.request.getSession().setAttribute("_ct", String.valueOf(_ct));
			}
		} catch (Exception e) {
			logger.error("Erro ao tratar tentativas de Login", e);
		}
		return captchaEnabled;
	}

	private void renderLogin(String errorMessage, boolean captchaEnabled) throws Exception {

		// The 403 status is set on every render, including the one that follows a successful
		// login.
		this.response.setStatus(HttpServletResponse.SC_FORBIDDEN);

		IResource loginResource = new PortalStringResource();
		loginResource.addResourcePath("lumis/service/login/strings/strings");

		StringBuilder html = new StringBuilder();

		html.append("<!DOCTYPE html>");
		html.append("<html><head><meta charset=\"UTF-8\" >");
		html.append("<meta name=\"viewport\" content=\"initial-scale = 1.0\" >");
		html.append("<title>Login - Portal Adminstrativo Acme</title>");
		html.append("<link href=\"lumis/portal/client/stylesheet/loginSas.css\" rel=\"stylesheet\" type=\"text/css\" >");
		html.append("<script type=\"text/javascript\" src=\"static/js/jquery-1.9.1.js\"></script>");
		html.append("<script type=\"text/javascript\" src=\"static/js/jquery-ui-1.10.2.custom.min.js\"></script>");
		html.append("<link href=\"static/css/jquery-ui-1.10.2.custom.min.css\" rel=\"stylesheet\" type=\"text/css\" >");
		html.append("<script type=\"text/javascript\" src=\"lumis/portal/client/script/loginSas.js\"></script>");
		html.append("</head>");

		html.append("<body onload=\"document.forms['form'].login.focus()\" >");

		html.append("<div id=\"lum-login\">");
		html.append("<div align=\"center\">");
		html.append("<h1 class=\"logo\">Acme Portal</h1>");
		html.append("</div>");
		html.append("<div>");

		// START: FORM BOX
		html.append("<form class=\"box\" name=\"form\" method=\"POST\">");

		// START: INFO
		html.append("<div class=\"info\">");
		html.append("<div class=\"tit\">Bem vindo ao Portal<br />Administrativo da Acme.</div>");
		html.append("<div class=\"desc\">Entre com o seu usuário e senha para acessar a administração do portal.</div>");
		html.append("</div>");
		// END: INFO

		// START: FORM FIELD
		html.append("<div class=\"form\">");

		html.append("<label for=\"login\">Login</label>");
		html.append("<input type=\"text\" id=\"login\" name=\"login\" autocomplete=\"off\" />");

		html.append("<label for=\"password\">Senha</label>");
		html.append("<input type=\"password\" id=\"password\" name=\"password\" autocomplete=\"off\" />");

		// The captcha image and field are added only when requested; the submitted field name must
		// match the parameter read in checkReceivedCaptcha.
		if (captchaEnabled) {
			html.append("<label><a> <img src=\"captcha.jpg\" id= \"captchaImage\" /> </a></label>");
			html.append("<h5>Não consegue ler a imagem? Clique-a para gerar uma nova.</h5>");
			html.append("<label for=\"captchaLogin\">Digite o texto da imagem</label>");
			html.append("<input type=\"text\" id=\"captchaLogin\" name=\"captchaLogin\"/>");
		}

		html.append("<input type=\"submit\" class=\"lum-button lum-button-primary\" value=\"Entrar\"/>");
		html.append("</div>");
		// END: FORM FIELD

		html.append("</div>");

		html.append("<div class=\"copy\">Copyright &#169; 2017 Acme Seguradora. Todos os direitos reservados.</div>");
		html.append("</form>");

		html.append("</div>");

		// The message is passed through TextUtil.escapeJs before being placed inside the quoted
		// alert argument. The timeout defers the alert until the current script has finished.
		if (errorMessage != null && errorMessage.length() > 0) {
			html.append("<script type=\"text/javascript\">" + "function alertMessage(){\n" + " alert(\"" + TextUtil.escapeJs(errorMessage) + "\");\n" + "}\n"
					+ " window.setTimeout(alertMessage,0);" + "</script>");
		}

		html.append("</body>");
		html.append("</html>");

		this.out.write(html.toString());
	}

}
