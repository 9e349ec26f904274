/*
 * Assembles the management report address for the session's company user. The constructor reads
 * the session values and the current date and time once, picks a base URL from the portal host,
 * and signs these values with TokenUtil. montaUrl then joins the same fields with "#".
 */
package saude.service.empresa.infomacaogerencial;

import lumis.portal.PortalContext;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;

public class UrlRelatorioTecnicoController {

	private IServiceInterfaceRequest request;
	private static final String PRIVATE_KEY = "<PRIVATE_KEY>";
	private String userEmpresa;
	private String codeEmpresa;
	private String data;
	private String hora;
	private String url;
	private String token;

	public UrlRelatorioTecnicoController(IServiceInterfaceRequest request) {
		this.request = request;
		this.userEmpresa = getUserEmpresa();
		this.codeEmpresa = getCodeEmpresa();
		this.data = DateUtil.getDataAtual();
		this.hora = DateUtil.getHoraAtual();
		this.url = getUrl();
		// This must stay last, because the token is computed from codeEmpresa, userEmpresa, data
		// and hora, which would still be null if they were assigned afterwards.
		this.token = getToken();
	}

	public String montaUrl() {

		StringBuilder urlCompleta = new StringBuilder(500);
		urlCompleta.append(this.url);
		// The fields follow the base URL as #code#user#date#time#token; a missing session value
		// appears as the text null.
		urlCompleta.append("#" + this.codeEmpresa);
		urlCompleta.append("#" + this.userEmpresa);
		urlCompleta.append("#" + this.data);
		urlCompleta.append("#" + this.hora);
		urlCompleta.append("#" + this.token);

		return urlCompleta.toString();

	}

	private String getUserEmpresa() {
		String USER_EMPRESA_KEY = "saude.user.empresa";
		String userEmpresa = null;

		if (request.getPortletSession().getAttribute(
				USER_EMPRESA_KEY, 1) != null) {

			userEmpresa = request.getPortletSession()
					.getAttribute(USER_EMPRESA_KEY, 1)
					.toString();

		}

		return userEmpresa;

	}

	private String getCodeEmpresa() {
		String CODE_EMPRESA_KEY = "saude.code.empresa";
		String codeEmpresa = null;

		if (request.getPortletSession().getAttribute(
				CODE_EMPRESA_KEY, 1) != null) {

			codeEmpresa = request.getPortletSession()
					.getAttribute(CODE_EMPRESA_KEY, 1)
					.toString();

		}

		return codeEmpresa;

	}

	private String getUrl() {
		String URL_DESENV = "http://relatorios-desenv.example/relatoriosgerenciais/pages/home.faces";
		String URL_HOMOLOG = "http://relatorios-homolog.example/relatoriosgerenciais/pages/home.faces";
		String URL_PROD = "http://relatorios.example/relatoriosgerenciais/pages/home.faces";
		String urlAtual = PortalContext.getFrameworkUrl();
		String urlBaseRelatorio = null;

		// A framework URL containing "portal." selects production, one containing "portalh."
		// selects homologation, and any other selects development.
		if (urlAtual.contains("portal.")) {
			urlBaseRelatorio = URL_PROD;

		} else if (urlAtual.contains("portalh.")) {
			urlBaseRelatorio = URL_HOMOLOG;

		} else {
			urlBaseRelatorio = URL_DESENV;
		}

		return urlBaseRelatorio;
	}

	private String getToken() {
		// Code, user, date and time are joined with "|", and TokenUtil appends the key after one
		// more "|", so the order here fixes the token.
		String stringGenerator = this.codeEmpresa + "|" + this.userEmpresa
				+ "|" + this.data + "|" + this.hora;

		return TokenUtil.createToken(stringGenerator, PRIVATE_KEY);

	}

}
