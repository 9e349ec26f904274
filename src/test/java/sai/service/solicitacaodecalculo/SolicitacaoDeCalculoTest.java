package sai.service.solicitacaodecalculo;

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

class SolicitacaoDeCalculoTest {
	@Test
	void storesTheLeadAndMailsAllItsFields() throws Exception {
		new Doui(null, "sai.solicitacaodecalculo").processAction("enviar", null, Map.of("nome", new String[] { "Décio Nunes" }, "produto", new String[] { "Residencial" },
				"cep", new String[] { "13010-100" }, "uf", new String[] { "SP" }, "telefoneResidencial", new String[] { "(19) 3030-4040" },
				"email", new String[] { "decio@nunes.example" }));

		assertEquals(List.of("13010100"), ((TabularSource<?>) new Doui("admin", "sai.solicitacaodecalculo").load("default", null)).getData().getRows().stream()
				.filter(row -> "Décio Nunes".equals(row.get("NOME", String.class))).map(row -> row.get("CEP", String.class)).collect(Collectors.toList()));

		String mail = null;
		for (File folder : SendMailManager.folder().listFiles()) {
			String text = new String(Files.readAllBytes(new File(folder, "mail.txt").toPath()), "UTF-8");
			if (text.contains("Décio Nunes"))
				mail = text;
		}
		assertTrue(mail.contains("To: leads@seguradora.example") && mail.contains("Subject: Formulário de solicitação de LEAD")
				&& mail.contains("<b>CEP:</b> 13010100<br/><b>Cidade:</b> <br/><b>UF:</b> SP<br/></p><h3>Dados do Contato</h3><p><b>Telefone residencial:</b> (19) 3030-4040")
				&& !mail.contains("Código"), mail);
	}
}
