package sai.service.ouvidoria;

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

class OuvidoriaTest {
	@Test
	void configuredAddressesReceiveTheComplaintAndItIsStored() throws Exception {
		Doui configuracao = new Doui("admin", "sai.ouvidoria", "sai.ouvidoria.formulario");
		configuracao.processAction("salvar", null, Map.of("EmailDestino", new String[] { "ouvidoria@seguradora.example" },
				"EmailFonte", new String[] { "" }, "AssuntoEmail", new String[] { "Nova manifestação" }));
		assertEquals("ouvidoria@seguradora.example", new Doui("admin", "sai.ouvidoria", "sai.ouvidoria.formulario").load("configuracao", null).getData().get("EmailDestino", String.class));

		Map<String, String[]> form = new HashMap<String, String[]>();
		for (String[] field : new String[][] { { "NOM_RECLAMANTE", "Otávio Pires" }, { "NOM_SEGURADO", "Otávio Pires" }, { "PJ", "false" }, { "CPF_CNPJ", "123.456.789-09" },
				{ "DSC_EMAIL", "otavio@pires.example" }, { "PRODUTO", "2" }, { "QUEM_E_VOCE", "1" }, { "NUM_APOLICE", "77.001" }, { "SIG_UF", "SP" },
				{ "CIDADE", "Campinas" }, { "DDD", "19" }, { "TELEFONE", "3232.1010" }, { "MENSAGEM", "Vistoria não agendada; aguardo retorno." } })
			form.put(field[0], new String[] { field[1] });
		new Doui(null, "sai.ouvidoria").processAction("enviar", null, form);

		String mail = null;
		for (File folder : SendMailManager.folder().listFiles()) {
			String text = new String(Files.readAllBytes(new File(folder, "mail.txt").toPath()), "UTF-8");
			if (text.contains("Otávio Pires"))
				mail = text;
		}
		for (String expected : new String[] { "To: ouvidoria@seguradora.example", "Subject: Nova manifestação", "Produto: Seguro Residencial", "Quem é você: Segurado",
				"Apólice: 77001", "Sinistro: Não Informado", "Telefone: 19 - 32321010", "Vistoria não agendada; aguardo retorno." })
			assertTrue(mail.contains(expected), expected + " in " + mail);

		ISourceData row = ((TabularSource<?>) new Doui("admin", "sai.ouvidoria").load("default", null)).getData().getRows().stream()
				.filter(r -> "otavio@pires.example".equals(r.get("DSC_EMAIL", String.class))).findFirst().get();
		assertTrue(row.get("DSC_CONTEUDO", String.class).contains("Seguro Residencial"));
	}
}
