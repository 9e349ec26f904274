package sai.service.avsvida;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import lumis.doui.source.TabularSource;
import lumis.standin.Doui;
import lumis.standin.SendMailManager;

class AvisoSinistroVidaTest {
	@Test
	void mailsTheNoticeWithItsBeneficiariesAndCountsItInTheMonth() throws Exception {
		new Doui(null, "sai.avsvida").processAction("enviar", null, Map.ofEntries(Map.entry("STR_NOME_DECLARANTE", new String[] { "Rui Sampaio" }),
				Map.entry("STR_EMAIL_DECLARANTE", new String[] { "rui@sampaio.example" }), Map.entry("NUM_CEP_DECLARANTE", new String[] { "20040020" }),
				Map.entry("STR_NOME_SEGURADO", new String[] { "Otávio Sampaio" }), Map.entry("NUM_CEP_SEGURADO", new String[] { "20040020" }),
				Map.entry("NUM_BENEFICIARIOS", new String[] { "2" }), Map.entry("STR_NOME_BEN1", new String[] { "Lia Sampaio" }),
				Map.entry("NUM_PERCENTUAL_BEN1", new String[] { "60" }), Map.entry("STR_NOME_BEN2", new String[] { "Caio Sampaio" }),
				Map.entry("NUM_AGENCIA_BEN2", new String[] { "1234" }), Map.entry("NUM_AGENCIADV_BEN2", new String[] { "5" })));

		String mail = null;
		for (File folder : SendMailManager.folder().listFiles()) {
			String text = new String(Files.readAllBytes(new File(folder, "mail.txt").toPath()), "UTF-8");
			if (text.contains("Rui Sampaio"))
				mail = text;
		}
		assertTrue(mail.contains("To: sinistro.vida@seguradora.example\nCc: central.sinistros@seguradora.example\nBcc: auditoria.sinistros@seguradora.example\nReply-To: rui@sampaio.example"), mail);
		assertTrue(mail.contains(">Lia Sampaio<") && mail.contains(">60<") && mail.contains(">Caio Sampaio<") && mail.contains(">1234-5<"), mail);

		LocalDate today = LocalDate.now();
		assertEquals(List.of(1), ((TabularSource<?>) new Doui("admin", "sai.avsvida").load("totais", null)).getData().getRows().stream()
				.filter(row -> String.format("%02d/%d", today.getMonthValue(), today.getYear()).equals(row.get("STR_MES", String.class) + "/" + row.get("STR_ANO", String.class)))
				.map(row -> row.get("NUM_QTD")).collect(Collectors.toList()));
	}
}
