package sai.service.denuncia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.type.FileDataType;
import lumis.standin.Doui;
import lumis.standin.SendMailManager;

class DenunciaTest {
	@Test
	void mailsTheReportToTheAuditCommitteeWithItsFileAndStoresTheHtml() throws Exception {
		BackendServer.start();
		File foto = new File("target/test-uploads/denuncia/orcamento.jpg");
		foto.getParentFile().mkdirs();
		Files.write(foto.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 });
		Doui doui = new Doui(null, "sai.denuncia");
		doui.getRequest().setServiceInterfaceInstance("sai.denuncia.comite");
		doui.processAction("enviar", null, Map.of("DTA_DATA_HORA", new String[] { "03/05/2026 14:30" }, "DSC_CIDADE", new String[] { "Niterói" },
				"DSC_DESCRICAO", new String[] { "Oficina <Rota 9> infla orçamentos" }, "g-recaptcha-response", new String[] { "token-valido-de-teste" }),
				Map.of("COD_ARQUIVO", new FileDataType.Data(foto, "image/jpeg")));

		String mail = null;
		for (File folder : SendMailManager.folder().listFiles()) {
			String text = new String(Files.readAllBytes(new File(folder, "mail.txt").toPath()), "UTF-8");
			if (text.contains("Rota 9"))
				mail = text;
		}
		assertTrue(mail.contains("To: comite.auditoria@seguradora.example\nCc: \nBcc: ouvidoria@seguradora.example") && mail.contains("Subject: Seguradora Exemplo - Denúncia de Fraude Efetuada ao Comitê de Auditoria")
				&& mail.contains("Attachments: orcamento.jpg") && mail.contains(">Niterói - <"), mail);
		assertEquals(List.of("2"), ((TabularSource<?>) new Doui("admin", "sai.denuncia").load("denuncias", null)).getData().getRows().stream()
				.filter(row -> row.get("DSC_CONTEUDO").toString().contains("<div class='row'>Oficina &lt;Rota 9&gt; infla orçamentos</div>") && row.get("COD_ARQUIVO", String.class).length() == 32)
				.map(row -> row.get("IDC_DESTINO", String.class)).collect(Collectors.toList()));
		// a guest opening the form sees no report sent; the administration lists them
		assertTrue(!render(null, "sai.denuncia.fraude").contains("Rota 9") && render("admin", "sai.denuncia.administracao").contains("Rota 9"));
	}

	private static String render(String login, String interfaceInstance) throws Exception {
		Doui doui = new Doui(login, "sai.denuncia");
		doui.getRequest().setServiceInterfaceInstance(interfaceInstance);
		return doui.render(null);
	}
}
