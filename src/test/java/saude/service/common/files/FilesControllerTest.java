package saude.service.common.files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.standin.Doui;

/** A page's download link (FileDownloadUrlControl) and the download.jsp controller that fetches the
 * file from the back end's file service. */
class FilesControllerTest {
	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
	}

	/** The query of the link the control renders for the beneficiary's price table. */
	private static String link(String codSegurado) throws Exception {
		Doui doui = new Doui(null, "saude.mensagem");
		doui.getRequest().setServiceInterfaceInstance("saude.mensagem.home");
		doui.getRequest().getPortletSession().setAttribute("saude.code.segurado", codSegurado, 1);
		String control = doui.control("<control id=\"tabela\" className=\"saude.doui.control.FileDownloadUrlControl\"><parameters><codServicoArquivo>TabelaPrecoFaixaEtariaSeg</codServicoArquivo>"
				+ "<param key=\"codSegurado\" session=\"saude.code.segurado\"/></parameters></control>");
		String url = control.replaceAll("(?s).*<value>(.*?)</value>.*", "$1").replace("&amp;", "&");
		assertTrue(url.startsWith("saude/service/common/files/download.jsp?channelId=SAUDE.segurado&file="), url);
		return url.substring(url.indexOf('?') + 1);
	}

	private static HttpResponse<String> download(String user, String query) throws Exception {
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:8080/portal/controller?class=saude.service.common.files.FilesController&method=handleRequest"
				+ (user == null ? "" : "&user=" + user) + "&" + query)).build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void theLinksFileComesFromTheBackEndsFileService() throws Exception {
		HttpResponse<String> file = download("admin", link("0012345600"));
		assertEquals("attachment; filename=tabela-precos-0012345600.csv", file.headers().firstValue("content-disposition").orElse(""));
		assertTrue(file.body().startsWith("faixa;valor\n0-18;189,90"), file.body());
	}

	@Test
	void anUnknownFileGoesToTheErrorPageAndAGuestIsRefused() throws Exception {
		HttpResponse<String> missing = download("admin", link("999"));
		assertEquals(302, missing.statusCode());
		assertTrue(missing.headers().firstValue("Location").orElse("").endsWith("/main.jsp?lumPageId=SAUDE.erro"));
		assertTrue(missing.headers().allValues("Set-Cookie").stream().anyMatch(cookie -> cookie.startsWith("error=Arquivo%20n")));
		assertTrue(download(null, link("0012345600")).body().contains("Acesso Negado"));
	}

	@Test
	void anUploadedFileGetsItsCodeAndComesBackThroughItsDownloadLink() throws Exception {
		java.io.File file = java.io.File.createTempFile("recibo", ".txt");
		java.nio.file.Files.writeString(file.toPath(), "Recibo de consulta: R$ 120,00");
		Doui doui = new Doui("admin", "saude.arquivos");
		doui.getRequest().setServiceInterfaceInstance("saude.arquivos.upload");
		java.util.Map<String, Object> answer = doui.processAction("enviar", null, java.util.Map.of("codSegurado", new String[] { "0012345600" }),
				java.util.Map.of("arquivo", new lumis.doui.source.field.type.FileDataType.Data(file, "text/plain")));
		String script = String.valueOf(answer.get("doui_runJavascript"));
		assertTrue(script.startsWith("try{ if(window.opener){window.opener.constroiGrid('" + file.getName() + "',"), script);
		String link = script.replaceAll(".*'(saude/service/common/files/download.jsp\\?[^']*)'.*", "$1");
		assertEquals("Recibo de consulta: R$ 120,00", download("admin", link.substring(link.indexOf('?') + 1)).body());

		java.io.File empty = java.io.File.createTempFile("vazio", ".txt");
		lumis.portal.PortalException refused = org.junit.jupiter.api.Assertions.assertThrows(lumis.portal.PortalException.class, () -> doui.processAction("enviar", null, java.util.Map.of(),
				java.util.Map.of("arquivo", new lumis.doui.source.field.type.FileDataType.Data(empty, "text/plain"))));
		assertEquals("Arquivo vazio: " + empty.getName(), refused.getMessage());
	}

	@Test
	void theAttachmentsGridHandsItsFilesXmlToTheSendAction() throws Exception {
		Doui doui = new Doui("admin", "saude.arquivos");
		doui.getRequest().setServiceInterfaceInstance("saude.arquivos.anexos");
		doui.getRequest().getPortletSession().setAttribute("saude.code.segurado", "0012345600", 1);
		java.util.Map<String, String[]> form = java.util.Map.of("lumPostback", new String[] { "1" }, "arquivos.numberOfRows", new String[] { "2" },
				"arquivos.1.anexo", new String[] { "<arquivo><codArquivo>NF-1</codArquivo></arquivo>" }, "arquivos.2.anexo", new String[] { "<arquivo><codArquivo>NF-2</codArquivo></arquivo>" });
		java.util.Map<String, Object> answer = doui.processAction("enviarDocumentos", null, form);
		assertEquals("<arquivo><codArquivo>NF-1</codArquivo></arquivo><arquivo><codArquivo>NF-2</codArquivo></arquivo>", ((java.util.Map<?, ?>) answer.get("parameters")).get("arquivos.xmlFiles"));
		// each send gets a protocol of its own; a send with no file is refused
		assertTrue(String.valueOf(answer.get("protocolo")).matches("REE-\\d{4}-\\d{4}"), answer.toString());
		org.junit.jupiter.api.Assertions.assertNotEquals(answer.get("protocolo"), doui.processAction("enviarDocumentos", null, form).get("protocolo"));
		assertTrue(org.junit.jupiter.api.Assertions.assertThrows(lumis.portal.PortalException.class, () -> doui.processAction("enviarDocumentos", null,
				java.util.Map.of("lumPostback", new String[] { "1" }, "arquivos.numberOfRows", new String[] { "0" }))).getMessage().startsWith("Nenhum documento anexado."));
	}

	/** The grid's delete button on its first row: the files of the rows below move up, the last row goes. */
	@Test
	void deletingAnAttachmentsRowRemovesThatRowsFile() throws Exception {
		Doui doui = new Doui("admin", "saude.arquivos");
		doui.getRequest().setServiceInterfaceInstance("saude.arquivos.anexos");
		doui.getRequest().setParameters(java.util.Map.of("lumPostback", new String[] { "1" }, "arquivos.numberOfRows", new String[] { "3" }, "arquivos.deleteRow", new String[] { "0" },
				"arquivos.1.anexo", new String[] { "NF-1" }, "arquivos.2.anexo", new String[] { "NF-2" }, "arquivos.3.anexo", new String[] { "NF-3" }));
		String grid = doui.control("<control id=\"arquivos\" className=\"saude.service.common.files.FilesDataGridControl\" serviceInterfaceIdFileUpload=\"saude.service.common.files.upload\" initialNumberOfRows=\"1\"/>");
		assertEquals(java.util.List.of("NF-2", "NF-3"), java.util.regex.Pattern.compile("<value>(.*?)</value>").matcher(grid).results().map(match -> match.group(1)).collect(java.util.stream.Collectors.toList()));
		assertTrue(grid.contains("<numberOfRows>2</numberOfRows>"), grid);
	}
}
