package nac.service.geraexcel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.Test;

import backend.BackendServer;

/** The Excel export, as web.xml maps it (behind the stand-in's session filter): a posted HTML table, and the issued documents' web-service source run again with the posted filter. */
class GeraExcelTest {
	private static List<String> post(int port, String servlet, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2)
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/nac/service/geraexcel/" + servlet).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
		assertEquals("application/ms-excel", connection.getContentType());
		assertEquals("inline;filename=\"documentos.xls\"", connection.getHeaderField("content-disposition"));
		List<String> rows = new ArrayList<String>();
		Sheet sheet = new HSSFWorkbook(new ByteArrayInputStream(connection.getInputStream().readAllBytes())).getSheet("documentos");
		for (Row row : sheet)
			rows.add(row.getCell(0).getStringCellValue() + " " + row.getCell(1).getStringCellValue());
		return rows;
	}

	@Test
	void exportsTheTableAndTheSourcesRows() throws Exception {
		BackendServer.start();
		lumis.standin.Doui.registerAll(); // the portal's start registers every service (this one's adapter definition)
		Server server = new Server(0);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addFilter(lumis.standin.SessionFilter.class, "/nac/service/geraexcel/*", java.util.EnumSet.of(javax.servlet.DispatcherType.REQUEST));
		context.addServlet(GeraExcelServlet.class, "/nac/service/geraexcel/GeraExcelServlet");
		context.addServlet(GeraExcelTablelessServlet.class, "/nac/service/geraexcel/GeraExcelTablelessServlet");
		server.setHandler(context);
		server.start();
		try {
			int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			assertEquals(List.of("Documento Tipo", "5310001 APOLICE"), post(port, "GeraExcelServlet", "fileNameExcel", "documentos",
					"dataExcel", "<table><thead><tr><th>Documento</th><th>Tipo</th></tr></thead><tbody><tr><td><b>5310001</b></td><td>APOLICE</td></tr></tbody></table>"));
			assertEquals(List.of("Documento Tipo", "5310001 APOLICE", "3 ENDOSSO"), post(port, "GeraExcelTablelessServlet", "fileNameExcel", "documentos",
					"dataExcel", "<table><thead><tr><th data-id=\"DOCUMENTO\">Documento</th><th data-id=\"TIPO_DOCUMENTO\">Tipo</th></tr></thead></table>",
					"serviceInstanceId", "nac.documentosemitidos", "serviceInterfaceInstanceId", "nac.documentosemitidos.lista", "sourceId", "default",
					"parametrosExcel", "{\"cpfCnpj\": \"12345678901\"}"));
		} finally {
			server.stop();
		}
	}
}
