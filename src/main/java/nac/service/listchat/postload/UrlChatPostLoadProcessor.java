/*
 * Builds a chat URL for each row of the source after it loads. It reads the producer code, NAC
 * code and name from the first row of the "dadosChat" source, adds the current time and a fixed
 * origin, and serializes them to JSON. It encrypts that JSON once with AES and shares the result
 * across all rows. For each row with a non-blank DSC_LINK_CHAT, it appends the encrypted text as a
 * "params" query parameter and stores the result in URL_CHAT.
 */
package nac.service.listchat.postload;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import nac.common.helper.EncryptHelper;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;
import org.w3c.dom.Node;

/**
 * Classe responsavel por gerar a url do chat.
 */
public class UrlChatPostLoadProcessor implements IPostLoadProcessor {
	private static final String DSC_LINK_CHAT = "DSC_LINK_CHAT";
	/**
	 * Key passed to EncryptHelper.encryptAES together with the JSON text of the chat parameters.
	 */
	private static final String AES_CHAT_WATSON_SECRET_KEY = "CHAT_AES_SECRET_KEY_PLACEHOLDER";

	public void processSource(SessionConfig config, Source source, Node node, ITransaction transaction) throws PortalException {

		// recuperando os parametros para efetuar a chamada
		TabularData tabularDataDadosChat = (TabularData) source.getSourceContainer().getSourceById("dadosChat").getData();
		// When the chat data source has no rows, the method returns before the loop, so no row of
		// this source receives URL_CHAT.
		if(tabularDataDadosChat.isEmpty()) {
			return;
		}
		String codigoNac = tabularDataDadosChat.get("codigoNac", String.class).trim();
		String codigoProdutor = tabularDataDadosChat.get("codigoProdutor", String.class).trim();
		String razaoSocial = tabularDataDadosChat.get("nomeProdutor", String.class).trim();
		
		// montando o json de parametros para a chamada
		JSONObject jsonParametros = new JSONObject();
		jsonParametros.put("codigoNAC", codigoNac);
		jsonParametros.put("codigoProdutor", codigoProdutor);
		jsonParametros.put("razaoSocial", razaoSocial);
		// The start time is formatted as day/month/year with 24-hour time, using the JVM default
		// time zone.
		jsonParametros.put("dataInicio", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Calendar.getInstance().getTime()));
		jsonParametros.put("origem", "sinistro");
		
		// encriptando os parametros
		String paramsEncriptados;
		try {
			// Encryption runs once, before the loop, so every row gets the same ciphertext and
			// start time.
			paramsEncriptados = EncryptHelper.getInstance().encryptAES(jsonParametros.toString(), AES_CHAT_WATSON_SECRET_KEY);
		} catch (Exception e) {
			// Any encryption failure, checked or unchecked, is wrapped in a PortalException, which
			// aborts processing before any row is changed.
			throw new PortalException("Erro ao calcular o link do chat.", e);
		}

		for (ISourceData row : ((TabularData)source.getData()).getRows()) {
			String dscLinkChat = row.get(DSC_LINK_CHAT, String.class);
			// Rows with a null, empty or whitespace-only link are skipped and get no URL_CHAT
			// value.
			if(StringUtils.isBlank(dscLinkChat)) {
				continue;
			}
			dscLinkChat = dscLinkChat.trim();
			// The trimmed link is written back, so DSC_LINK_CHAT itself loses its surrounding
			// spaces.
			row.put(DSC_LINK_CHAT, dscLinkChat);
			
			// The separator depends on whether a query string already exists: "chat?a=1" becomes
			// "chat?a=1&params=<cipher>", while "chat" becomes "chat?params=<cipher>".
			if(dscLinkChat.indexOf('?') != -1) {
				dscLinkChat += "&";
			} else {
				dscLinkChat += "?";
			}
			row.put("URL_CHAT", dscLinkChat + "params=" + paramsEncriptados);
		}
	}

}
