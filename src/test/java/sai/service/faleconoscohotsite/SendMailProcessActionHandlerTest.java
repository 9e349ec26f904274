package sai.service.faleconoscohotsite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.standin.Doui;
import lumis.standin.SendMailManager;

class SendMailProcessActionHandlerTest {
	@Test
	void mailsTheContactToEveryAdminAddress() throws Exception {
		Map<String, Object> result = new Doui(null, "sai.faleconoscohotsite").processAction("enviar", null, Map.of("nome", new String[] { "Renata Lobo" },
				"empresa", new String[] { "Lobo & Filhos" }, "email", new String[] { "renata@lobo.example" }, "dddTelefone", new String[] { "31" },
				"numTelefone", new String[] { "99887766" }, "mensagem", new String[] { "Quero uma cotação para a frota." }));
		assertEquals("Informações enviada com sucesso.", result.get("doui_message"));

		String mail = null;
		for (File folder : SendMailManager.folder().listFiles()) {
			String text = new String(Files.readAllBytes(new File(folder, "mail.txt").toPath()), "UTF-8");
			if (text.contains("Renata Lobo"))
				mail = text;
		}
		assertTrue(mail.contains("From: renata@lobo.example") && mail.contains("hotsite@seguradora.example") && mail.contains("vendas@seguradora.example")
				&& mail.contains("Subject: Contato pelo hotsite") && mail.contains("Empresa: Lobo &amp; Filhos<br />") && mail.contains("Telefone: 31 99887766"), mail);
	}
}
