package nac.service.listchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.standin.Doui;

/** The chat screens: the broker's producer code encrypted, and each chat link carrying the broker's data encrypted. */
class ChatTest {
	/** What the code's AES with that key (its own placeholder) encrypted. */
	private static String decrypt(String value, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), 16), "AES"));
		return new String(cipher.doFinal(Base64.getUrlDecoder().decode(value)), "UTF-8");
	}

	private static Doui doui(String serviceInstanceId) throws Exception {
		BackendServer.start();
		Doui doui = new Doui("corretora", serviceInstanceId);
		doui.getRequest().setServiceInterfaceInstance(serviceInstanceId + (serviceInstanceId.endsWith("listchat") ? ".lista" : ".dados"));
		doui.getRequest().setParameters(Map.of("codigoNac", new String[] { "nac12345" }));
		return doui;
	}

	@Test
	void masksTheProducerCode() throws Exception {
		ISourceData dados = ((TabularSource<?>) doui("nac.chat").load("default", null)).getData().getRows().get(0);
		assertEquals("12345", decrypt((String) dados.get("codigoProdutorC"), "CHANGE_ME_AES_KEY"));
	}

	@Test
	void linksEachChatWithTheBrokersData() throws Exception {
		try (Connection connection = lumis.standin.Database.connect(); Statement statement = connection.createStatement()) {
			statement.execute("INSERT INTO SASNAC_LIST_CHAT VALUES ('C4A70000000000000000000000000001', 'Sinistro auto', ' https://chat.seguradora.example/sinistro?canal=nac ')");
		}
		Doui doui = doui("nac.listchat");
		doui.load("dadosChat", null);
		String url = (String) ((TabularSource<?>) doui.load("default", null)).getData().getRows().get(0).get("URL_CHAT");
		assertEquals("https://chat.seguradora.example/sinistro?canal=nac&params=", url.substring(0, url.indexOf("params=") + 7));
		JSONObject parametros = new JSONObject(decrypt(url.substring(url.indexOf("params=") + 7), "CHAT_AES_SECRET_KEY_PLACEHOLDER"));
		assertEquals("nac12345 12345 Nilton Corretor sinistro", parametros.getString("codigoNAC") + " " + parametros.getString("codigoProdutor") + " "
				+ parametros.getString("razaoSocial") + " " + parametros.getString("origem"));
		// the chats page (a list) shows them
		assertTrue(doui("nac.listchat").render(null).contains("<field name=\"NME_TITULO\">Sinistro auto</field>"));
	}
}
