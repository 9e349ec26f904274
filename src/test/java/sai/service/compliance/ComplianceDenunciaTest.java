package sai.service.compliance;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.type.FileDataType;
import lumis.portal.PortalException;
import lumis.standin.Doui;
import lumis.standin.SendMailManager;

class ComplianceDenunciaTest {
	@Test
	void refusesAForgedCaptchaThenStoresAndMailsTheReportWithItsDocument() throws Exception {
		BackendServer.start();
		File documento = new File("target/test-uploads/compliance/notas-fiscais.pdf");
		documento.getParentFile().mkdirs();
		Files.write(documento.toPath(), "%PDF-1.4 notas".getBytes("UTF-8"));
		Map<String, Object> uploads = Map.of("DSC_DOCUMENTO", new FileDataType.Data(documento, "application/pdf"));

		PortalException refused = assertThrows(PortalException.class, () -> new Doui(null, "sai.compliance").processAction("enviar", null,
				Map.of("DSC_DENUNCIA", new String[] { "Compras sem cotação" }, "g-recaptcha-response", new String[] { "token-forjado" }), uploads));
		assertEquals("Captcha inválida, tente novamente.", refused.getMessage());
		new Doui(null, "sai.compliance").processAction("enviar", null, Map.of("DSC_DENUNCIA", new String[] { "Fornecedor pago em duplicidade" },
				"descricaoTipoDenuncia", new String[] { "Fraude" }, "NME_DENUNCIANTE", new String[] { "Anônimo" }, "g-recaptcha-response", new String[] { "token-valido-de-teste" }), uploads);

		String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		assertEquals(List.of(today), ((TabularSource<?>) new Doui("admin", "sai.compliance").load("default", null)).getData().getRows().stream()
				.filter(row -> row.get("DSC_DENUNCIA", String.class).startsWith("Compras") || row.get("DSC_DENUNCIA", String.class).startsWith("Fornecedor"))
				.map(row -> row.get("DAT_DENUNCIA", String.class)).collect(Collectors.toList()));
		assertTrue(((TabularSource<?>) new Doui("admin", "sai.compliance").load("default", null)).getData().getRows().stream()
				.allMatch(row -> row.get("DSC_PROTOCOLO", String.class).matches("\\d{18}")));
		for (File folder : SendMailManager.folder().listFiles()) {
			String mail = new String(Files.readAllBytes(new File(folder, "mail.txt").toPath()), "UTF-8");
			if (mail.contains("Fornecedor pago em duplicidade")) {
				assertTrue(mail.contains("To: compliance@seguradora.example") && mail.contains("Attachments: notas-fiscais.pdf") && mail.contains(">Fraude<"), mail);
				assertArrayEquals(Files.readAllBytes(documento.toPath()), Files.readAllBytes(new File(folder, "notas-fiscais.pdf").toPath()));
				return;
			}
		}
		throw new AssertionError("no mail");
	}
}
