package sai.service.avisosinistroemail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import lumis.doui.source.TabularSource;
import lumis.standin.Doui;
import lumis.standin.SendMailManager;

class AvisoSinistroEmailTest {
	@Test
	void mailsTheHouseNoticeToTheConfiguredAddressAndStoresIt() throws Exception {
		new Doui("admin", "sai.avisosinistroemail", "sai.avisosinistro.formulario").processAction("salvar", null, Map.of("EmailDestinoCondominio", new String[] { "condominio@seguradora.example" },
				"EmailDestinoCasa", new String[] { "sinistro.casa@seguradora.example" }, "EmailDestinoEmpresarial", new String[] { "empresarial@seguradora.example" }));
		new Doui(null, "sai.avisosinistroemail").processAction("enviarCasa", null, Map.of("NOM_SEGURADO", new String[] { "Helena Tavares" },
				"DSC_EMAIL", new String[] { "helena@tavares.example" }, "IDC_GARANTIA_ATINGIDA", new String[] { "Incêndio", "Danos elétricos" },
				"NUM_DDD_FAX", new String[] { "21" }, "NUM_FAX", new String[] { "25550000" }, "NOM_CORRETOR2", new String[] { "Corretora Boa Vista" },
				"DSC_SINISTRO", new String[] { "Curto-circuito na cozinha" }));

		String mail = null;
		for (File folder : SendMailManager.folder().listFiles()) {
			String text = new String(Files.readAllBytes(new File(folder, "mail.txt").toPath()), "UTF-8");
			if (text.contains("Helena Tavares"))
				mail = text;
		}
		assertTrue(mail.contains("To: sinistro.casa@seguradora.example") && mail.contains("Danos elétricos"), mail);
		assertTrue(mail.contains("DDD-Fax:</td><td>&nbsp;</td><td>21-25550000<") && mail.contains("Nome do corretor:</td><td>&nbsp;</td><td>Corretora Boa Vista<"), mail);
		assertEquals(List.of("3"), ((TabularSource<?>) new Doui("admin", "sai.avisosinistroemail").load("default", null)).getData().getRows().stream()
				.filter(row -> "helena@tavares.example".equals(row.get("DSC_EMAIL", String.class))).map(row -> row.get("IDC_TIPO", String.class)).collect(Collectors.toList()));
	}
}
