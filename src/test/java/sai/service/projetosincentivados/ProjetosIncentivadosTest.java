package sai.service.projetosincentivados;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.type.FileDataType;
import lumis.standin.Doui;
import lumis.standin.SendMailManager;

class ProjetosIncentivadosTest {
	@Test
	void mailsTheProposalWithItsFilesAndListsThemAsDownloadLinks() throws Exception {
		BackendServer.start();
		// The form's files field: the upload becomes a new group of files.
		File plano = new File(Files.createTempDirectory("upload").toFile(), "plano.pdf");
		Files.write(plano.toPath(), "%PDF-1.4 plano".getBytes("UTF-8"));
		new Doui(null, "sai.projetosincentivados").processAction("enviar", null, Map.of("NME_PROPONENTE", new String[] { "Instituto Remo Social" },
				"VAL_APORTE", new String[] { "150000.00" }, "FLG_LEI_INCENTIVO", new String[] { "true" }, "FLG_LEI_FED_ESPORTE", new String[] { "true" },
				"FLG_LEI_MUNIC_CULTURA", new String[] { "false" }, "FLG_LEI_FED_CULTURA", new String[] { "false" },
				"g-recaptcha-response", new String[] { "token-valido-de-teste" }), Map.of("COD_ARQUIVO_UPLOAD", new FileDataType.Data(plano, "application/pdf")));

		String mail = null;
		for (File folder : SendMailManager.folder().listFiles()) {
			String text = new String(Files.readAllBytes(new File(folder, "mail.txt").toPath()), "UTF-8");
			if (text.contains("Instituto Remo Social") && new File(folder, "plano.pdf").isFile())
				mail = text;
		}
		assertTrue(mail.contains("To: patrocinios@seguradora.example") && mail.contains("Attachments: plano.pdf") && mail.contains("Lei Federal de Incentivo ao Esporte:</td><td style=\"border-bottom:1px solid #999999\">Sim<"), mail);
		List<String> linhas = ((TabularSource<?>) new Doui("admin", "sai.projetosincentivados").load("administracao", null)).getData().getRows().stream()
				.filter(row -> "Instituto Remo Social".equals(row.get("NME_PROPONENTE", String.class)))
				.map(row -> row.get("FLG_LEI_FED_ESPORTE_TEXT", String.class) + "|" + row.get("COD_ARQUIVO_UPLOAD", String.class)).collect(Collectors.toList());
		assertTrue(linhas.size() == 1 && linhas.get(0).matches("Sim\\|<a href='/lumis/portal/file/fileDownload.jsp\\?fileId=\\w{32}'>plano.pdf</a><br>"), linhas.toString());
	}
}
