package nac.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.standin.Admin;
import lumis.standin.Doui;

/** The render helpers of the brokers' web-service screens, each over its screen's sources as the back end answers them. */
class WebServiceScreensTest {
	private static Doui screen(String service, String... parameters) throws Exception {
		BackendServer.start();
		Doui doui = new Doui("nac12345", "nac." + service);
		doui.getRequest().setServiceInterfaceInstance("nac." + service + ".consulta");
		Map<String, String[]> values = Admin.fields(parameters);
		values.putIfAbsent("codigoProdutor", new String[] { "12345" });
		doui.getRequest().setParameters(values);
		return doui;
	}

	private static String control(Doui doui, String className, String attributes, String body) throws Exception {
		return doui.control("<control id=\"c\" className=\"" + className + "\" " + attributes + ">" + body + "</control>");
	}

	private static String between(String text, String start, String end) {
		return text.substring(text.indexOf(start), text.indexOf(end, text.indexOf(start)) + end.length());
	}

	@Test
	void statementAndHiddenFields() throws Exception {
		Doui doui = screen("contacorrente", "mesAno", "03/2026", "lumPostback", "1", "c", "postado");
		doui.load("extrato", null);
		String extrato = control(doui, "nac.service.contacorrente.ContaCorrenteHierarchicalDataControl", "sourceId=\"extrato\" fieldId=\"extrato\" sourceParameterName=\"mesAno\"", "");
		assertTrue(extrato.contains("<data><qtdRegistros>2</qtdRegistros><lancamento><data>05/03/2026</data><historico>Comissão apólice 5310001</historico>"), extrato);
		// the screens' hidden fields take the source's value, not what the page posted
		for (String hidden : new String[] { "contacorrente.ContaCorrenteInputHiddenControl", "numerosorte.NumeroSorteInputHiddenControl", "circularproducao.CircularProducaoControl",
				"meudesempenho.MeuDesempenhoControl", "sinistros.SinistrosControl", "comissoespagas.ComissoesPagasControl", "premiumpme.PremiumPmeHiddenControl",
				"cadastroemail.CadastroEmailInputHiddenControl" })
			assertTrue(control(doui, "nac.service." + hidden, "sourceId=\"extrato\" dataId=\"codigoProdutor\"", "").contains("<value>12345</value>"), hidden);
	}

	@Test
	void reportsCampaignsRegionsAndMonths() throws Exception {
		Doui informe = screen("informerendimento");
		informe.load("informe", null);
		assertEquals("<data><anos><ano>2025</ano><ano>2024</ano></anos><docs ano=\"2025\"><doc ano=\"2025\"><nomedoc>IR-2025-12345.pdf</nomedoc><label>Informe de rendimentos 2025</label></doc></docs>"
				+ "<docs ano=\"2024\"><doc ano=\"2024\"><nomedoc>IR-2024-12345.pdf</nomedoc><label>Informe de rendimentos 2024</label></doc><doc ano=\"2024\"><nomedoc>IR-2024-12345-ret.pdf</nomedoc>"
				+ "<label>Retificação 2024</label></doc></docs></data>", between(control(informe, "nac.service.informerendimento.InformeRendimentoControl", "sourceId=\"informe\" fieldId=\"informe\"", ""), "<data>", "</data>"));

		Doui pme = screen("premiumpme");
		pme.load("campanhas", null);
		String campanhas = control(pme, "nac.service.premiumpme.PremiumPmeControl", "sourceId=\"campanhas\" fieldId=\"campanhas\"", "");
		assertTrue(campanhas.contains("<isPostback>false</isPostback><data><campanhas><campanha id=\"PME-2026\">01/01/2026 a 30/06/2026</campanha></campanhas><sucursais campanhaId=\"PME-2026\">"
				+ "<sucursal campanhaId=\"PME-2026\"><label>57 - São Paulo</label><value>57-São Paulo</value></sucursal><sucursal campanhaId=\"PME-2026\"><label>31 - Rio de Janeiro</label>"), campanhas);

		ISourceData contato = ((TabularSource<?>) screen("cadastroemail").load("contato", null)).getData().getRows().get(0);
		assertEquals("contato@corretora.example Norte<br />Sudeste", contato.get("email") + " " + contato.get("regioes"));
		assertTrue(control(screen("cadastroemail"), "nac.service.cadastroemail.CadastroEmailInputTextControl", "sourceId=\"contato\" dataId=\"email\"", "").contains("<value>contato@corretora.example</value>"));

		List<Object> meses = new ArrayList<Object>();
		for (ISourceData row : ((TabularSource<?>) screen("comissoespagas").load("datas", null)).getData().getRows())
			meses.add(row.get("datas.label"));
		assertEquals(List.of("02 - Fevereiro/2026", "03 - Março/2026"), meses);
	}

	@Test
	void expectedCommissionsOnlyForTheBrokersNamed() throws Exception {
		String definition = "sourceId=\"previstas\"";
		String condicao = "<lookupSourceId>corretor</lookupSourceId><fieldId>tipoCorretor</fieldId><contains><key>VIDA</key><key>SAUDE</key></contains>";
		String vida = control(screen("comissoesprevistas"), "nac.service.comissoesprevistas.ComissoesPrevistasTabularDataControl", definition, condicao);
		assertTrue(vida.contains("<data><row><field id=\"apolice\">5310001</field><field id=\"valor\">310,00</field></row><row>"), vida);
		String auto = control(screen("comissoesprevistas", "codigoProdutor", "54321"), "nac.service.comissoesprevistas.ComissoesPrevistasTabularDataControl", definition, condicao);
		assertTrue(!auto.contains("<data>") && !auto.contains("7700123"), auto);

		Doui postback = screen("premiumpme", "lumPostback", "1", "callbackFunction", "selecionar(__ev__, __evName__);");
		for (String control : new String[] { "premiumconsolidado.PremiumConsolidadoPostbackInformationControl", "premiumdetalhado.PremiumDetalhadoPostbackInformationControl" })
			assertTrue(control(postback, "nac.service." + control, "", "").contains("<data><postback>true</postback></data>"), control);
		assertTrue(control(postback, "nac.service.siscov.SiscovEvSelectionControl", "", "").contains("function doCallback(ev, evName){selecionar(ev, evName);}"));
	}
}
