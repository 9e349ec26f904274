/*
 * Renders a hidden HTML form that submits itself when the page loads, posting the provider code,
 * the user's full name, the current date and time, and a hash token. The target URL comes from
 * WebServiceGlobal.getCachedKey, looked up with the page property bag's "appKey" value. The
 * provider code is read from the portlet session. The user name is read through the user manager
 * inside a portal transaction. The token is computed by Token over the same four values that are
 * placed in the form fields.
 */
package saude.service.prestador.consensoEletronico;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.propertybag.PropertyBag;
import lumis.portal.serviceinterface.GenericServiceInterface;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.user.UserConfig;
import lumis.util.ITransaction;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import evtavia.webservice.WebServiceGlobal;

public class RedirectLinkRam extends GenericServiceInterface {

	private String data;
	private String hora;
	private String codigoDoPrestador;
	private String nomeDoUsuario;
	private String privateKey;

	private static final ILogger LOGGER = LoggerFactory.getServiceLogger("lumis");

	@Override
	public void render(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response)
			throws PortalException {
		String patternData = "dd/MM/yyyy";
		String patternHora = "HH:mm";

		PropertyBag propertyBag = ManagerFactory.getPropertyBagManager().get(request.getPageConfig().getPropertyBagId());
	    String key = propertyBag.getValue("appKey", null);

		String privateKey = "PRIVATE_KEY_PLACEHOLDER";

		// Cast from the session attribute; if it is absent this stays null, and the token string
		// and the form field then both carry the text "null".
		String codigoDoPrestador = (String) request.getPortletSession().getAttribute("saude.code.prestador", 1);

		// Stays null when the user lookup throws; the error is logged, the transaction is rolled
		// back, and rendering continues with a null name.
		String nomeDoUsuario = null;
		ITransaction transaction = PortalTransactionFactory.createTransaction();
		try {
			transaction.begin();
			UserConfig userConfig = ManagerFactory.getUserManager().get(request.getSessionConfig(),
					request.getSessionConfig().getUserId(), transaction);
			nomeDoUsuario = userConfig.getFullName();

		} catch (Exception e) {
			LOGGER.error("RedirectLinkRam - Erro ao obter dados do usuário", e);
			transaction.rollback();
		} finally {
			transaction.dispose();
		}
		// One Date feeds both formatters, so date and time come from the same instant; two
		// separate clock reads could straddle midnight and pair the new time with the old date.
		Date agora = new Date();
		SimpleDateFormat formatador = new SimpleDateFormat(patternData);
		String data = formatador.format(agora);

		formatador = new SimpleDateFormat(patternHora);
		String hora = formatador.format(agora);
		Token token = new Token(codigoDoPrestador, nomeDoUsuario, data, hora);
		// For example, code "123", name "X", date "D" and time "H" are hashed as "123|X|D|H"
		// joined with the private key.
		String stringToken = token.createToken(privateKey);

        try {

			StringBuilder html = new StringBuilder();

			html.append("<form action=\""+WebServiceGlobal.getCachedKey("saude", key)+"\" method=\"post\" id=\"consensoEletronicoLink\" style=\"display: none;\">");
			html.append("<input name=\"codPrestador\" value=\"" + escapeHtml(token.getCodigoDoPrestador()) + "\"/>");
			html.append("<input name=\"nmeUsuario\" value=\"" + escapeHtml(token.getNomeDoUsuario()) + "\"/>");
			// Date and time are not escaped because the fixed patterns yield only digits, slashes
			// and colons.
			html.append("<input name=\"dt\" value=\"" + token.getData() + "\"/>");
			html.append("<input name=\"hr\" value=\"" + token.getHora() + "\"/>");
			html.append("<input name=\"token\" value=\"" + stringToken + "\"/>");
			html.append("</form>");
			html.append("<script type=\"text/javascript\">");
			html.append("window.onload=function(){");
			html.append("document.getElementById(\"consensoEletronicoLink\").submit();};");
			html.append("</script>");
			// Any IOException from the writer is rethrown as a PortalException.
			response.getWriter().print(html);
        } catch (IOException e) {
            throw new PortalException("Erro ao redirecionar link. ", e);
        }
	}

	// Escapa caracteres especiais para uso seguro em valores de atributos HTML
	private static String escapeHtml(Object value) {
		// String.valueOf turns null into "null". "&" is replaced first so the ampersands added by
		// the later replacements are not escaped a second time.
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
}
