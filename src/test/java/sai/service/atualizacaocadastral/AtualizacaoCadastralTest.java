package sai.service.atualizacaocadastral;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.standin.Doui;
import lumis.standin.SendMailManager;

class AtualizacaoCadastralTest {
	@Test
	void storesTheUpdateAndMailsTheAdministrator() throws Exception {
		Map<String, String[]> form = new HashMap<String, String[]>();
		for (String[] field : new String[][] { { "NME_SEGURADO", "Helena Vasconcelos" }, { "DSC_EMAIL_SEGURADO", "helena@vasconcelos.example" },
				{ "NUMTITULOPROPOSTA", "4455-1" }, { "NME_SEGURADO_ALT", "Helena Vasconcelos Prado" }, { "DSC_ENDERECO_ALT", "Rua das Acácias, 12" },
				{ "NME_BAIRRO_ALT", "Jardim" }, { "SIG_UF_ALT", "MG" }, { "NME_CIDADE_ALT", "Uberaba" }, { "NUM_CEP_ALT", "38010000" },
				{ "NUM_CEP_ALT_MASK", "38010-000" }, { "NUM_CPF_ALT", "12345678909" }, { "NUM_CPF_ALT_MASK", "123.456.789-09" }, { "DAT_NASC_ALT", "1980-03-15" } })
			form.put(field[0], new String[] { field[1] });
		new Doui(null, "sai.atualizacaocadastral").processAction("enviar", null, form);

		ISourceData row = ((TabularSource<?>) new Doui("admin", "sai.atualizacaocadastral").load("default", null)).getData().getRows().stream()
				.filter(r -> "helena@vasconcelos.example".equals(r.get("DSC_EMAIL_SEGURADO", String.class))).findFirst().get();
		assertEquals("Helena Vasconcelos Prado", row.get("NME_SEGURADO_ALT", String.class));
		assertEquals("1980-03-15", row.get("DAT_NASC_ALT", String.class).substring(0, 10));

		String mail = null;
		for (File folder : SendMailManager.folder().listFiles()) {
			String text = new String(Files.readAllBytes(new File(folder, "mail.txt").toPath()), "UTF-8");
			if (text.contains("Helena Vasconcelos Prado"))
				mail = text;
		}
		assertTrue(mail.contains("To: cadastro@seguradora.example") && mail.contains("Subject: Seguradora - Alteração Cadastral") && mail.contains("38010-000")
				&& mail.contains("Rua das Acácias, 12") && mail.contains("1980"), mail);
	}
}
