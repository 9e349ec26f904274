package evtavia.service.vendaresidencialsms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.portal.PortalException;
import lumis.standin.Admin;
import lumis.standin.Doui;
import lumis.standin.SendMailManager;

class VendaResidencialSmsTest {
	private Doui venda(String captcha) throws PortalException {
		Map<String, String[]> fields = Admin.fields("g-recaptcha-response", captcha, "planoEscolhido", "CAB", "pagamentoEscolhido", "1", "estado", "RJ", "melhorDia", "10", "banco", "237",
				"agencia", "1234", "contaCorrente", "56789-0", "tipoPessoa", "F", "cpfCnpjTitular", "12345678909", "nomeTitular", "Maria Silva",
				"codEv", Base64.getEncoder().encodeToString("EV-100".getBytes()));
		Doui doui = new Doui(null, "evtavia.vendaresidencialsms");
		doui.getRequest().setServiceInterfaceInstance("evtavia.vendaresidencialsms.venda");
		doui.processAction("vender", null, fields);
		return doui;
	}

	@Test
	void aSaleIsStoredAndGoesInTheBrokersDailyReport() throws Exception {
		BackendServer.start();
		assertEquals("Captcha inválida, tente novamente.", assertThrows(PortalException.class, () -> venda("token-forjado")).getMessage());
		assertEquals("/main.jsp?lumRTI=evtavia.service.vendaresidencialsms.finalizacao", venda("token-valido-de-teste").getResponse().getRedirect());

		SendMailManager.folder().mkdirs();
		List<File> antes = new ArrayList<File>(List.of(SendMailManager.folder().listFiles()));
		Doui.tick("evtavia.service.vendaresidencialsms", "relatorioCorretores");
		List<String> mails = new ArrayList<String>();
		for (File folder : SendMailManager.folder().listFiles())
			if (!antes.contains(folder)) {
				mails.add(new String(Files.readAllBytes(new File(folder, "mail.txt").toPath()), "UTF-8").replaceAll("(?s)From: [^\n]*\n(To: .*?)\nBcc.*?(Subject: [^\n]*).*?(Attachments: [^\n]*).*", "$1 $2 $3"));
				try (HSSFWorkbook xls = new HSSFWorkbook(new FileInputStream(new File(folder, "venda-residencial-sms.xls")))) {
					assertEquals(List.of("EV-100", "Casa/Básico", "1 + 3 de R$ 29,90", "RJ", "Bradesco", "10"), List.of(1, 2, 3, 4, 8, 11).stream()
							.map(i -> xls.getSheetAt(0).getRow(1).getCell(i).getStringCellValue()).collect(java.util.stream.Collectors.toList()));
				}
			}
		assertEquals(1, mails.size());
		assertTrue(mails.get(0).matches("To: lar@corretora.example\nCc: vendaresidencial@seguradora.example Subject: Relatório - Venda Residencial SMS - \\d\\d/\\d\\d/\\d{4} - Corretora Lar Seguro EV-100 Attachments: venda-residencial-sms.xls"), mails.get(0));
	}
}
