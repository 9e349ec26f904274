package sai.service.formularioMobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.type.FileDataType;
import lumis.standin.Doui;
import lumis.standin.SendMailManager;

class FormularioMobileTest {
	@Test
	void storesTheRequestAndMailsLinksToItsImages() throws Exception {
		BackendServer.start();
		File tela = new File("target/test-uploads/formularioMobile/tela de erro.png");
		tela.getParentFile().mkdirs();
		Files.write(tela.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		new Doui(null, "sai.formulariomobile").processAction("enviar", null, Map.of("NOME", new String[] { "Bruna Paiva" }, "EMAIL", new String[] { "bruna@paiva.example" },
				"O_QUE_FAZER", new String[] { "5" }, "IDC_APP_SOL_SUPORT", new String[] { "1" }, "DETALHE", new String[] { "O app fecha ao abrir a apólice" },
				"g-recaptcha-response", new String[] { "token-valido-de-teste" }), Map.of("COD_ANEXO2_SOL_SUP", new FileDataType.Data(tela, "image/png")));

		// this run's mail: the newest of hers (an earlier run's may still be in the folder)
		String mail = null;
		File[] folders = SendMailManager.folder().listFiles();
		java.util.Arrays.sort(folders, java.util.Comparator.comparingLong(File::lastModified));
		for (File folder : folders) {
			String text = new String(Files.readAllBytes(new File(folder, "mail.txt").toPath()), "UTF-8");
			if (text.contains("Bruna Paiva"))
				mail = text;
		}
		Matcher link = Pattern.compile("Anexo 2:</td><td [^>]*><a target=\"_blank\" href=\"http://localhost:8080/data/files/(\\w{32})/tela%20de%20erro.png\">").matcher(mail);
		assertTrue(mail.contains("From: bruna@paiva.example\nTo: suporte.apps@seguradora.example") && mail.contains(">Problema<") && link.find() && mail.contains("Anexo 1:</td><td style=\"border-bottom:1px solid #999999\"></td>"), mail);
		// the link downloads the image
		assertEquals("\u0089PNG", java.net.http.HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(java.net.URI.create("http://localhost:8080/data/files/" + link.group(1) + "/tela%20de%20erro.png")).build(),
				java.net.http.HttpResponse.BodyHandlers.ofString(java.nio.charset.StandardCharsets.ISO_8859_1)).body());
		assertEquals(List.of("SulAmérica Auto"), ((TabularSource<?>) new Doui("admin", "sai.formulariomobile").load("administracao", null)).getData().getRows().stream()
				.filter(row -> "Bruna Paiva".equals(row.get("NOME", String.class))).map(row -> row.get("IDC_APP_SOL_SUPORT", String.class)).collect(Collectors.toList()));
	}
}
