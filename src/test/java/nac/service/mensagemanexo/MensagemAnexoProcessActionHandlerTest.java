package nac.service.mensagemanexo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lumis.standin.Doui;

class MensagemAnexoProcessActionHandlerTest {
	@TempDir
	File folder;

	@Test
	void mailsTheWholeFileToTheInstancesDestination() throws Exception {
		File proposta = new File(folder, "proposta-" + System.nanoTime() + ".pdf");
		byte[] content = new byte[3000];
		for (int i = 0; i < content.length; i++)
			content[i] = (byte) ('A' + i % 26);
		Files.write(proposta.toPath(), content);
		assertEquals("1", new Doui("admin", "nac.mensagemanexo").processAction("enviar", null, Map.of("file", new String[] { proposta.getPath() })).get("doui_default"));
		File mail = null;
		for (File sent : new File("target/portal/mail").listFiles())
			if (new File(sent, proposta.getName()).isFile())
				mail = sent;
		String text = new String(Files.readAllBytes(new File(mail, "mail.txt").toPath()), "UTF-8");
		assertTrue(text.contains("To: atendimento.corretor@seguradora.example\n") && text.contains("Subject: Arquivo enviado pelo corretor\n") && text.contains("Segue arquivo anexo"), text);
		assertArrayEquals(content, Files.readAllBytes(new File(mail, proposta.getName()).toPath()));

		File programa = new File(folder, "programa.exe");
		Files.write(programa.toPath(), content);
		assertEquals("alert('Tipo de arquivo inválido')", new Doui("admin", "nac.mensagemanexo").processAction("enviar", null, Map.of("file", new String[] { programa.getPath() })).get("doui_runJavascript"));
	}
}
