package sai.service.extratoconsolidado;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.standin.Doui;
import lumis.standin.SendMailManager;

class ExtratoConsolidadoTest {
	@Test
	void storesTheRequestAndMailsTheAdministrator() throws Exception {
		new Doui(null, "sai.extratoconsolidado").processAction("enviar", null, Map.of("NME_SOLICIT", new String[] { "Caio Ribeiro" },
				"DSC_EMAIL_SOLICIT", new String[] { "caio@ribeiro.example" }, "NUM_TELEFONE", new String[] { "1140041234" },
				"NUM_CNPJ_CPF", new String[] { "98765432100" }, "NUM_TITULO_CAP", new String[] { "CAP-2211" }, "DSC_COMENTARIO", new String[] { "Extrato de 2025 & 2026" }));

		assertEquals(List.of("CAP-2211"), ((TabularSource<?>) new Doui("admin", "sai.extratoconsolidado").load("default", null)).getData().getRows().stream()
				.filter(row -> "Caio Ribeiro".equals(row.get("NME_SOLICIT", String.class))).map(row -> row.get("NUM_TITULO_CAP", String.class)).collect(Collectors.toList()));

		String mail = null;
		for (File folder : SendMailManager.folder().listFiles()) {
			String text = new String(Files.readAllBytes(new File(folder, "mail.txt").toPath()), "UTF-8");
			if (text.contains("Caio Ribeiro"))
				mail = text;
		}
		assertTrue(mail.contains("To: extrato@seguradora.example") && mail.contains("Subject: Seguradora Modelo - Extrato Consolidado")
				&& mail.contains("98765432100") && mail.contains("Extrato de 2025 &amp; 2026"), mail);
	}

	@Test
	void aRequestTheDatabaseRefusesLeavesNoMail() throws Exception {
		// the mail is queued before the row is stored; a telephone longer than its column (20) is refused
		String nome = "Rita Recusada " + System.nanoTime();
		assertThrows(PortalException.class, () -> new Doui(null, "sai.extratoconsolidado").processAction("enviar", null,
				Map.of("NME_SOLICIT", new String[] { nome }, "NUM_TELEFONE", new String[] { "11 4004-1234 ramal 98765" })));
		for (File folder : java.util.Objects.requireNonNullElse(SendMailManager.folder().listFiles(), new File[0]))
			assertFalse(new String(Files.readAllBytes(new File(folder, "mail.txt").toPath()), "UTF-8").contains(nome), folder.getName());
	}
}
