package evtavia.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.channel.ChannelConfig;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import evtavia.webservice.WebServiceGlobal;

/**
 * Checks a reCAPTCHA v2 token with the verify service named by the "url.recaptcha.siteverify"
 * property of nac/sas.webservicedefinition.global.xml, using the secret of the form it came from
 * ("recaptcha.secret.&lt;SECRET NAME&gt;" in the same file).
 */
public class ReCaptchaUtil {

	private static final ILogger LOGGER = LoggerFactory.getServiceLogger("evtavia.recaptcha");

	/** The forms protected by reCAPTCHA, each with its own secret. */
	public enum ReCaptchaSecret {
		AREA_LOGADA, COMITE_AUDITORIA, FALE_COMPLIANCE, FORMULARIO_MOBILE, HOTSITE_VENDA_RESIDENCIAL, NAC_ESQUECI_SENHA, NAC_LOGIN,
		PROJETOS_INCENTIVADOS, REEMBOLSO_DIGITAL, SEGURO_VIAGEM_HOTSITE_CLIENTE_LOGIN_CADASTRO, SEGURO_VIAGEM_HOTSITE_REPRESENTANTE_LOGIN;

		public String getSecret() {
			return WebServiceGlobal.getCachedKey(WebServiceGlobal.NAC_DEFINITION, "recaptcha.secret." + name());
		}
	}

	/**
	 * True when the verify service accepts the token; an empty token is refused without a call. The
	 * channel, when given, is the one the form is on and only goes to the log.
	 */
	public static boolean validarReCaptcha2(String token, ReCaptchaSecret secret, ChannelConfig channel) throws PortalException {
		if (token == null || token.trim().isEmpty())
			return false;
		try {
			String url = WebServiceGlobal.getCachedKey(WebServiceGlobal.NAC_DEFINITION, "url.recaptcha.siteverify");
			byte[] body = ("secret=" + URLEncoder.encode(secret.getSecret(), "UTF-8") + "&response=" + URLEncoder.encode(token, "UTF-8")).getBytes(StandardCharsets.UTF_8);
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
			try (InputStream in = connection.getInputStream()) {
				boolean success = new JSONObject(IOUtils.toString(in, StandardCharsets.UTF_8)).optBoolean("success", false);
				if (!success)
					LOGGER.info("reCAPTCHA " + secret + " refused" + (channel == null ? "" : " on channel " + channel.getId()));
				return success;
			}
		} catch (IOException e) {
			throw new UnexpectedException(e);
		}
	}
}
