package br.com.evtavia.arealogada.service.auto.reembolso;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.standin.ContentManager;
import lumis.standin.Doui;
import lumis.standin.FileManager;

/** The auto refund request: sent with its invoice, mailed to the analyst with its protocol, reviewed by the administrator. */
class ReembolsoTest {
	private static final String MARIA = "39053344705";

	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
		// Maria's portal user, as her login makes it
		Doui login = new Doui(null, "arealogada.novologin");
		login.getRequest().setServiceInterfaceInstance("arealogada.novologin.iniciarLogin");
		login.processAction("login", null, Map.of("cpfCnpj", new String[] { MARIA }, "senha", new String[] { "senha-segurado" }, "g-recaptcha-response", new String[] { "token-valido-de-teste" }));
	}

	/** What the form's files field does with an upload: the file kept for the instance, listed in a new group of files; answers [group, file]. */
	private static String[] upload(String name) throws Exception {
		File file = Files.createTempFile("nota", ".tmp").toFile();
		Files.writeString(file.toPath(), "nota fiscal 123");
		ITransaction transaction = PortalTransactionFactory.createTransaction();
		PortalTransactionFactory.setCurrentTransaction(transaction);
		try {
			transaction.begin();
			String fileId = new FileManager().add(null, name, file, "application/pdf", "arealogada.auto.reembolso", transaction).getId();
			String filesId = ContentManager.newId();
			Connection connection = ((ITransactionJdbc) transaction).getConnection();
			try (PreparedStatement files = connection.prepareStatement("INSERT INTO lum_Files VALUES (?)"); PreparedStatement list = connection.prepareStatement("INSERT INTO lum_FilesList VALUES (?, ?, ?)")) {
				files.setString(1, filesId);
				files.executeUpdate();
				list.setString(1, ContentManager.newId());
				list.setString(2, filesId);
				list.setString(3, fileId);
				list.executeUpdate();
			}
			transaction.commit();
			return new String[] { filesId, fileId };
		} finally {
			PortalTransactionFactory.setCurrentTransaction(null);
			transaction.dispose();
		}
	}

	private static Map<String, String[]> pedido(String filesId) {
		Map<String, String[]> fields = new HashMap<>();
		for (String[] field : new String[][] { { "relacaoSeguradoRadio", "1" }, { "filesEdit", filesId }, { "NME_CLIENTE", "MARIA DA SILVA" }, { "NUM_CNPJ_CPF_CLIENTE", MARIA },
				{ "DSC_EMAIL_CLIENTE", "maria.silva@example.com" }, { "NUM_TELEFONE_CLIENTE", "(11) 3333-4444" }, { "NUM_APOLICE_COMPLETA", "5310000123" }, { "SIG_PLACA_COMPLETA", "ABC1D23" },
				{ "DSC_TIPO_SERVICO", "GUINCHO" }, { "NUM_NOTA_FISCAL", "123" }, { "VAL_SOLIC_REEMBOLSO", "350.00" }, { "DSC_RELAC_SEGDO_OUTRO", "vizinha" } })
			fields.put(field[0], new String[] { field[1] });
		return fields;
	}

	private static ISourceData linha(String codId) throws PortalException {
		for (ISourceData row : ((TabularSource<?>) new Doui("admin", "arealogada.auto.reembolso").load("default", null)).getData().getRows())
			if (codId.equals(row.get("COD_ID")))
				return row;
		return null;
	}

	/** Maria logs in on the new login's page, then, on the same cookies, sends the form with the invoices (names) uploaded in its files field. */
	private static String enviarPelaPagina(String... notas) throws Exception {
		HttpClient browser = HttpClient.newBuilder().cookieHandler(new java.net.CookieManager()).build();
		browser.send(HttpRequest.newBuilder(URI.create("http://localhost:8080/portal/action")).header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(
				"interfaceInstance=arealogada.novologin.iniciarLogin&processAction=login&cpfCnpj=" + MARIA + "&senha=senha-segurado&g-recaptcha-response=token-valido-de-teste")).build(), HttpResponse.BodyHandlers.ofString());
		Map<String, String[]> campos = pedido(null);
		campos.remove("filesEdit");
		StringBuilder form = new StringBuilder("--nota\r\nContent-Disposition: form-data; name=\"serviceInstance\"\r\n\r\narealogada.auto.reembolso\r\n--nota\r\nContent-Disposition: form-data; name=\"processAction\"\r\n\r\nenviar\r\n");
		for (Map.Entry<String, String[]> campo : campos.entrySet())
			form.append("--nota\r\nContent-Disposition: form-data; name=\"" + campo.getKey() + "\"\r\n\r\n" + campo.getValue()[0] + "\r\n");
		for (String nota : notas)
			form.append("--nota\r\nContent-Disposition: form-data; name=\"filesEdit\"; filename=\"" + nota + "\"\r\nContent-Type: application/pdf\r\n\r\nnota fiscal 123\r\n");
		form.append("--nota--\r\n");
		return browser.send(HttpRequest.newBuilder(URI.create("http://localhost:8080/portal/action")).header("Content-Type", "multipart/form-data; boundary=nota")
				.POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(), HttpResponse.BodyHandlers.ofString()).body();
	}

	@Test
	void aRefundIsRequestedWithItsInvoiceMailedToTheAnalystWithItsProtocolAndReviewed() throws Exception {
		String enviado = enviarPelaPagina("nota-fiscal.pdf", "recibo.jpg");
		Matcher protocolo = Pattern.compile("O número do seu protocolo de atendimento é (\\d+)\\.").matcher(enviado);
		assertTrue(protocolo.find(), enviado);
		Matcher cod = Pattern.compile("<field name=\"COD_ID\">(\\w+)</field>").matcher(enviado);
		assertTrue(cod.find(), enviado);
		String codId = cod.group(1);

		// the analyst's mail, with both invoices attached
		String mail = null;
		for (File folder : new File("target/portal/mail").listFiles()) {
			String text = Files.readString(new File(folder, "mail.txt").toPath());
			if (text.contains("Solicitação nº " + protocolo.group(1)))
				mail = text;
		}
		assertNotNull(mail);
		assertTrue(mail.contains("analista.reembolso@seguradora.example") && mail.contains("no-reply@insurer.example") && mail.contains("Attachments: nota-fiscal.pdf recibo.jpg") && mail.contains("Placa do veículo: ABC1D23"), mail);

		ISourceData row = linha(codId);
		assertEquals(protocolo.group(1), String.valueOf((Object) row.get("NUM_PROTOCOLO")));
		assertEquals("1133334444", row.get("NUM_TELEFONE_CLIENTE"));
		// sent as the user the login's cookies name
		assertEquals(MARIA, row.get("COD_LOGIN"));
		// the relation is not "other": its description is not kept
		assertNull(row.get("DSC_RELAC_SEGDO_OUTRO"));
		assertNotNull(row.get("filesEdit"));
		assertEquals("maria.silva@example.com", row.get("emailRO"));
		String content = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:8080/lumis/api/rest/reembolso/reembolso")).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("id=" + codId)).build(), HttpResponse.BodyHandlers.ofString()).body();
		assertEquals("{\"COD_CONTENT\":\"" + row.get("COD_CONTENT") + "\"}", content);

		// the administrator grants part of it
		Map<String, String[]> analise = new HashMap<>(Map.of("COD_ID", new String[] { codId }, "filesEdit", new String[] { (String) row.get("filesEdit") }, "COD_RELAC_SEGDO", new String[] { "1" },
				"IDC_CONCLUSAO_ANALISE", new String[] { "0" }, "opcaoDeferido", new String[] { "1" }, "VAL_PAGTO_PARCIAL", new String[] { "200.00" }, "IDC_STATUS_REEMBOLSO", new String[] { "2" }));
		new Doui("admin", "arealogada.auto.reembolso").processAction("editar", null, analise);
		ISourceData revisto = linha(codId);
		assertEquals(java.util.List.of("1", "200.0", "00000000D00000000000000000000001"),
				java.util.List.of(String.valueOf((Object) revisto.get("IDC_REEMBOLSO_DEFERIDO")), revisto.get("VAL_PAGTO_PARCIAL"), revisto.get("COD_USUARIO_ALT")));

		// the audit log: the request's versions with who changed them, and a version's files and values
		Doui log = new Doui("admin", "arealogada.auto.reembolso");
		log.getRequest().setParameters(Map.of("COD_CONTENT", new String[] { (String) row.get("COD_CONTENT") }, "COD_ID", new String[] { codId }));
		ISourceData versao = ((TabularSource<?>) log.load("logAuditoria", null)).getData().getRows().get(0);
		assertEquals(java.util.List.of(1, "Administrador Portal"), java.util.List.of(versao.get("versao"), versao.get("COD_USUARIO_ALT")));
		ISourceData valores = ((TabularSource<?>) log.load("logAuditoriaVersao", null)).getData().getRows().get(0);
		assertTrue(((String) valores.get("COD_FILES")).matches("(<a href='/lumis/portal/file/fileDownload.jsp\\?fileId=\\w{32}'>(nota-fiscal.pdf|recibo.jpg)</a><br>){2}"), (String) valores.get("COD_FILES"));
		assertEquals(java.util.List.of("350,00", "200,00"), java.util.List.of(valores.get("VAL_SOLIC_REEMBOLSO"), valores.get("VAL_PAGTO_PARCIAL")));

		// the refund form the administrator uploads, for the policyholders to download
		File formulario = Files.createTempFile("formulario", ".pdf").toFile();
		new Doui("admin", "arealogada.auto.reembolso").processAction("formulario", null, Map.of(), Map.of("formulario", new lumis.doui.source.field.type.FileDataType.Data(formulario, "application/pdf")));
		lumis.doui.source.field.type.FileDataType.Data baixar = (lumis.doui.source.field.type.FileDataType.Data) new Doui(MARIA, "arealogada.auto.reembolso").load("formulario", null).getData().get("formularioReembolso");
		assertEquals(formulario.getName(), baixar.getName());
	}

	@Test
	void anInvoiceWithoutAnAllowedExtensionIsRefusedBesideAnAllowedOne() throws Exception {
		String recusado = enviarPelaPagina("notafiscal.txt", "nota-fiscal.pdf");
		assertTrue(recusado.startsWith("<result status=\"error\"><message>Nota Fiscal: Somente permitido arquivos dos tipos"), recusado);
	}

	@Test
	void aGuestIsRefusedTheFormsUploadsAndAPolicyholderGetsThem() throws Exception {
		String fileId = upload("nota-fiscal.pdf")[1];
		HttpClient browser = HttpClient.newHttpClient();
		int guest = browser.send(HttpRequest.newBuilder(URI.create("http://localhost:8080/lumis/portal/file/fileDownload.jsp?fileId=" + fileId)).build(), HttpResponse.BodyHandlers.ofString()).statusCode();
		HttpResponse<String> segurada = browser.send(HttpRequest.newBuilder(URI.create("http://localhost:8080/lumis/portal/file/fileDownload.jsp?user=" + MARIA + "&fileId=" + fileId)).build(), HttpResponse.BodyHandlers.ofString());
		// refused with the filter's error; let through to the portal's download page, which sends the file
		assertEquals(java.util.List.of(500, 200, "nota fiscal 123"), java.util.List.of(guest, segurada.statusCode(), segurada.body()));
	}

	@Test
	void theFormsDateIsRequiredOnItsDateElementWhenVisible() throws Exception {
		org.w3c.dom.Document form = lumis.util.XmlUtil.getDocument(new Doui(MARIA, "arealogada.auto.reembolso").control("<control id=\"form\" className=\"lumis.doui.control.Control\"><controls>"
				+ "<control id=\"DAT_SERVICO\" className=\"lumis.doui.control.inputtext.InputTextControl\"/>"
				+ "<control id=\"dataServico\" className=\"br.com.evtavia.arealogada.service.auto.reembolso.validator.RequiredDateValueValidatorControl\" controlToValidate=\"DAT_SERVICO\""
				+ " validateOnClientSideEvents=\"onblur\" errorMessage=\"Informe a data do serviço.\"/></controls></control>"));
		assertEquals("validate_dataServico()", lumis.util.XmlUtil.readNodeString("//control[@id='DAT_SERVICO']/data/onEvent[@name='onblur']", form));
		assertEquals("function validate_dataServico() {if(!LumisIsControlVisible(document.getElementById('DAT_SERVICO.date'))) return true;"
				+ "var clientValue = document.getElementById('DAT_SERVICO').value;if (clientValue == null || clientValue.replace(/\\s/g, '') == '') {lumErrors.push('Informe a data do serviço.');return false;}return true;;}",
				lumis.util.XmlUtil.readNodeString("//control[@id='dataServico']/script", form));
		assertEquals("Informe a data do serviço.", lumis.util.XmlUtil.readNodeString("//control[@id='dataServico']/data/errorMessage", form));
	}

	@Test
	void theAdministratorsEditScreenShowsTheRequestItNames() throws Exception {
		Pattern codId = Pattern.compile("<field name=\"COD_ID\">(\\w+)</field>");
		for (String enviado : new String[] { enviarPelaPagina("guincho.pdf"), enviarPelaPagina("chaveiro.pdf") }) {
			Matcher cod = codId.matcher(enviado);
			assertTrue(cod.find(), enviado);
			Doui edicao = new Doui("admin", "arealogada.auto.reembolso");
			edicao.getRequest().setServiceInterfaceInstance("arealogada.auto.reembolso.edicao");
			edicao.getRequest().setParameters(Map.of("COD_ID", new String[] { cod.group(1) }));
			String data = String.valueOf((Object) linha(cod.group(1)).get("DAT_ENVIO_SOLIC_REEMBOLSO"));
			assertTrue(edicao.render(null).contains("<value>" + data + "</value>"), data + edicao.getResponse().getText());
		}
	}
}
