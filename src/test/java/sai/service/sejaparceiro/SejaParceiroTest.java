package sai.service.sejaparceiro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.standin.Doui;
import lumis.standin.SendMailManager;

class SejaParceiroTest {
	@Test
	void storesTheRequestAndMailsTheAdministrator() throws Exception {
		new Doui(null, "sai.sejaparceiro").processAction("enviar", null, Map.of("NME_PARCEIRO", new String[] { "Marta Quintela" },
				"NME_EMPRESA", new String[] { "Quintela Assessoria" }, "SIG_UF", new String[] { "RJ" }, "DSC_EMAIL", new String[] { "marta@quintela.example" },
				"NUM_TELEFONE", new String[] { "2133334444" }, "NUM_TELEFONE_MASK", new String[] { "(21) 3333-4444" }));

		List<ISourceData> rows = ((TabularSource<?>) new Doui("admin", "sai.sejaparceiro").load("default", null)).getData().getRows();
		assertEquals(List.of("Quintela Assessoria"), rows.stream().filter(row -> "Marta Quintela".equals(row.get("NME_PARCEIRO", String.class)))
				.map(row -> row.get("NME_EMPRESA", String.class)).collect(Collectors.toList()));

		String mail = null;
		for (File folder : SendMailManager.folder().listFiles()) {
			String text = new String(Files.readAllBytes(new File(folder, "mail.txt").toPath()), "UTF-8");
			if (text.contains("Marta Quintela"))
				mail = text;
		}
		assertTrue(mail.contains("To: parcerias@seguradora.example") && mail.contains("Subject: Acme Seguros - Seja Um Parceiro") && mail.contains("(21) 3333-4444"), mail);
	}
}
