package nac.service.alteracaodocumentos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.standin.Doui;

/** A broker finds an insured's document, opens it and sends the changed address to the back end, which keeps it. */
class AlteracaoDocumentosTest {
	private static List<ISourceData> rows(Doui doui, String source, Map<String, String[]> parameters) throws Exception {
		doui.getRequest().setParameters(parameters);
		return ((TabularSource<?>) doui.load(source, null)).getData().getRows();
	}

	@Test
	void changesTheDocumentsAddress() throws Exception {
		Doui doui = new Doui("cn=nac12345,ou=corretores,dc=seguradora,dc=example", "nac.alteracaodocumentos");
		doui.getRequest().setServiceInterfaceInstance("nac.alteracaodocumentos.alteracao");
		List<ISourceData> documentos = rows(doui, "documentos", Map.of("numeroCpfCnpj", new String[] { "123.456.789-01" }));
		assertEquals("7700123 2026-03-01", documentos.get(0).get("numDocSeguro") + " " + documentos.get(0).get("datInicVigencia"));

		ISourceData documento = rows(doui, "documento", Map.of("position", new String[] { "1" })).get(0);
		assertEquals("RUA DAS FLORES 123 01310-100 3333-4444 12.345.678/0001-95 123.456.789-01 true",
				documento.get("EnderecoSegdo.dscLograEndereco-logradouro") + " " + documento.get("EnderecoSegdo.dscLograEndereco-numero") + " "
						+ documento.get("EnderecoSegdo.numCepEndereco-cep") + " " + documento.get("dscTelSegdo") + " " + documento.get("numCgcCpfRevenda") + " "
						+ documento.get("numCnpjCpfDep") + " " + documento.get("veiculoAlienado"));
		assertEquals("ENGENHEIRO <CIVIL>", rows(doui, "profissoes", Map.of()).get(0).get("Descricao"));

		Map<String, String[]> form = new HashMap<String, String[]>();
		for (String[] field : new String[][] { { "EnderecoSegdo_numCepEndereco_cep", "01311-000" }, { "EnderecoCorresp_numCepEndereco_cep", "01310-100" },
				{ "EnderecoSegdo_dscLograEndereco_logradouro", "RUA NOVA" },
				{ "EnderecoSegdo_dscLograEndereco_numero", "200" }, { "endEnxoval", "1" }, { "numDocSeguroHidden", "7700123" }, { "sigTipoDocHidden", "PRO" },
				{ "veiculoAlienado", "true" } })
			form.put(field[0], new String[] { field[1] });
		Map<String, Object> resposta = doui.processAction("alterar", null, form);
		assertEquals("alert('Dados do documento alterados com sucesso.');", resposta.get("doui_runJavascript"));
		assertEquals("imprimirEnable", resposta.get("imprimirEnable"));
		documento = rows(doui, "documento", Map.of("position", new String[] { "1" })).get(0);
		assertEquals("RUA NOVA 200 01311-000", documento.get("EnderecoSegdo.dscLograEndereco-logradouro") + " " + documento.get("EnderecoSegdo.dscLograEndereco-numero") + " "
				+ documento.get("EnderecoSegdo.numCepEndereco-cep"));
	}

	@Test
	void theScreenOpensOnTheSearchAndShowsTheChosenDocumentsBanksAndProfessions() throws Exception {
		Doui doui = new Doui("corretora", "nac.alteracaodocumentos");
		doui.getRequest().setServiceInterfaceInstance("nac.alteracaodocumentos.alteracao");
		assertTrue(doui.render(null).contains("<control id=\"documentos\" sourceId=\"documentos\" type=\"lum_tabularData\"><data/></control>"), doui.getResponse().getText());
		rows(doui, "documentos", Map.of("numeroCpfCnpj", new String[] { "12345678901" }));
		Doui escolhido = new Doui("corretora", "nac.alteracaodocumentos");
		escolhido.getRequest().setServiceInterfaceInstance("nac.alteracaodocumentos.alteracao");
		escolhido.getRequest().setPortletSession(doui.getRequest().getPortletSession());
		escolhido.getRequest().setParameters(Map.of("position", new String[] { "1" }));
		assertTrue(escolhido.render(null).matches("(?s).*<field id=\"Nome\">BANCO DO BRASIL</field>.*<field id=\"Descricao\">ENGENHEIRO &lt;CIVIL&gt;</field>.*"));
	}

	@Test
	void theBackEndRefusesAnExpiredDocument() throws Exception {
		Doui doui = new Doui("corretora", "nac.alteracaodocumentos");
		doui.getRequest().setServiceInterfaceInstance("nac.alteracaodocumentos.alteracao");
		rows(doui, "documentos", Map.of("numeroCpfCnpj", new String[] { "12345678901" }));
		assertEquals(List.of(), rows(doui, "documento", Map.of("position", new String[] { "2" })));
		assertEquals(List.of("Documento com vigência encerrada não pode ser alterado"),
				((lumis.doui.control.ErrorSummaryControl) doui.getDouiContext().getControlContainer().getErrorSummaryControl()).getErrorMessages());
	}

	@Test
	void theExpiredDocumentsStepShowsTheBackEndsMessage() throws Exception {
		Doui doui = new Doui("corretora", "nac.alteracaodocumentos");
		rows(doui, "documentos", Map.of("numeroCpfCnpj", new String[] { "12345678901" }));
		Doui escolhido = new Doui("corretora", "nac.alteracaodocumentos");
		escolhido.getRequest().setServiceInterfaceInstance("nac.alteracaodocumentos.alteracao");
		escolhido.getRequest().setPortletSession(doui.getRequest().getPortletSession());
		escolhido.getRequest().setParameters(Map.of("position", new String[] { "2" }));
		assertTrue(escolhido.render(null).contains("<message>Documento com vigência encerrada não pode ser alterado</message>"), escolhido.getResponse().getText());
	}
}
