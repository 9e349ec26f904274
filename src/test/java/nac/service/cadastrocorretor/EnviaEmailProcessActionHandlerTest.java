package nac.service.cadastrocorretor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.doui.source.field.type.FileDataType;
import lumis.standin.Doui;
import lumis.standin.SendMailManager;

class EnviaEmailProcessActionHandlerTest {
	@Test
	void mailsTheApplicationWithItsDocumentsToStaffAndConfirmsToTheApplicant() throws Exception {
		File rg = new File("target/test-uploads/cadastrocorretor/rg.pdf");
		rg.getParentFile().mkdirs();
		Files.write(rg.toPath(), "%PDF-1.4 rg".getBytes("UTF-8"));
		SendMailManager.folder().mkdirs();
		List<File> antes = new ArrayList<File>(List.of(SendMailManager.folder().listFiles()));
		Map<String, Object> resposta = new Doui(null, "nac.cadastrocorretor").processAction("enviar", null,
				Map.of("cpf-cnpj", new String[] { "123.456.789-09" }, "nome", new String[] { "Bruno <Corretor>" }, "email", new String[] { "bruno@corretora.example" }),
				Map.of("docF_rg_hide", new FileDataType.Data(rg, "application/pdf")));
		assertTrue(resposta.get("doui_runJavascript").toString().contains("Solicitação de cadastro enviada com sucesso!"));

		StringBuilder mails = new StringBuilder();
		for (File folder : SendMailManager.folder().listFiles())
			if (!antes.contains(folder))
				mails.append(new String(Files.readAllBytes(new File(folder, "mail.txt").toPath()), "UTF-8"));
		String texto = mails.toString();
		assertTrue(texto.contains("Subject: Seguradora Exemplo - Cadastro de Corretor - Bruno <Corretor>") && texto.contains("cadastro.corretor@seguradora.example")
				&& texto.contains("comercial@seguradora.example") && texto.contains("Attachments: rg.pdf") && texto.contains("<p>Nome completo: Bruno &lt;Corretor&gt;</p>")
				&& texto.contains("To: bruno@corretora.example\n") && texto.contains("Subject: Seguradora Exemplo - Confirmação de Solicitação de Cadastro"), texto);

		// An unformatted CPF picks no form: the page only alerts.
		assertEquals("screenCtrl.alerte('Preencha os campos obrigatórios!');", new Doui(null, "nac.cadastrocorretor").processAction("enviar", null,
				Map.of("cpf-cnpj", new String[] { "12345678909" })).get("doui_runJavascript"));
	}
}
