package nac.service.modocobranca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.standin.Doui;

/** A broker finds an insured's policies by CPF, looks at the chosen one's instalments and changes its billing method. */
class ModoCobrancaTest {
	private static List<String> rows(Doui doui, String source, String... fields) throws Exception {
		List<String> rows = new ArrayList<String>();
		for (ISourceData row : ((TabularSource<?>) doui.load(source, null)).getData().getRows()) {
			List<String> values = new ArrayList<String>();
			for (String field : fields)
				values.add(row.get(field, String.class));
			rows.add(String.join(" ", values));
		}
		return rows;
	}

	private static Doui apoliceEscolhida() throws Exception {
		Doui doui = new Doui("corretora", "nac.modocobranca");
		doui.getRequest().setServiceInterfaceInstance("nac.modocobranca.alteracao");
		doui.getRequest().setParameters(Map.of("selTipoBuscaDdl", new String[] { "C" }, "cpfCnpj", new String[] { "123.456.789-01" }));
		assertEquals(List.of("1 57 5310001 MARIA DA SILVA"), rows(doui, "apolices", "CIA", "SUC_EMIS", "DOCUMENTO", "SEGURADO"));
		doui.getRequest().setParameters(Map.of("selTipoBuscaDdl", new String[] { "C" }, "position", new String[] { "1" }));
		return doui;
	}

	@Test
	void changesTheBillingMethod() throws Exception {
		Doui doui = apoliceEscolhida();
		assertEquals(List.of("C CPF/CNPJ", "A Apólice", "E Endosso"), rows(doui, "tiposPesquisa", "codigo", "descricao"));
		assertEquals(List.of("2 10/04/2026", "3 10/05/2026"), rows(doui, "parcelas", "PARCELA", "VENCIMENTO"));
		assertEquals(List.of("5310001 3 2 250,00 BOLETO 341"), rows(doui, "apoliceDeParcelas", "apolice", "totalParcelas", "totalParcelasAVencer", "valorParcela", "modoCobranca", "bancoCobranca"));
		assertEquals(List.of("2 15/04/2026 245,00 APA", "3 15/05/2026 245,00 APA"), rows(doui, "previaParcelas", "PARCELA", "VENCIMENTO_PREVISTO", "VALOR_PREVISTO", "TIPO"));

		Map<String, Object> resposta = doui.processAction("alterar", null, Map.of("selTipoBuscaDdl", new String[] { "C" }, "position", new String[] { "1" },
				"BANCO_NOVO", new String[] { "237" }, "AGENCIA_NOVA", new String[] { "1234" }, "CONTA_NOVA", new String[] { "56789" }));
		assertEquals("Alteração efetuada: débito em conta no banco 237, agência 1234.", resposta.get("doui_message"));
		// the other bank the back end lists, with another agency, is accepted too; the policy reads back the new method
		resposta = doui.processAction("alterar", null, Map.of("selTipoBuscaDdl", new String[] { "C" }, "position", new String[] { "1" },
				"BANCO_NOVO", new String[] { "341" }, "AGENCIA_NOVA", new String[] { "0458" }, "CONTA_NOVA", new String[] { "77215" }));
		assertEquals("Alteração efetuada: débito em conta no banco 341, agência 0458.", resposta.get("doui_message"));
		assertEquals(List.of("DCC"), rows(doui, "apoliceDeParcelas", "modoCobranca"));
	}

	@Test
	void theScreenOpensOnTheSearchAndShowsTheChosenPolicysBanks() throws Exception {
		Doui busca = new Doui("corretora", "nac.modocobranca");
		busca.getRequest().setServiceInterfaceInstance("nac.modocobranca.alteracao");
		assertTrue(busca.render(null).contains("<field id=\"descricao\">CPF/CNPJ</field>"), busca.getResponse().getText());
		assertTrue(apoliceEscolhida().render(null).matches("(?s).*<control id=\"bancos\"[^>]*><data><row><field id=\"Codigo\">341</field>.*"));
	}

	@Test
	void theBackEndRefusesTheBank() throws Exception {
		Doui doui = apoliceEscolhida();
		rows(doui, "parcelas");
		Map<String, Object> resposta = doui.processAction("alterar", null, Map.of("selTipoBuscaDdl", new String[] { "C" }, "position", new String[] { "1" },
				"BANCO_NOVO", new String[] { "999" }, "AGENCIA_NOVA", new String[] { "1" }));
		assertEquals("Alteração não efetuada.\n\nBanco não conveniado para débito automático.", resposta.get("doui_message"));
	}
}
