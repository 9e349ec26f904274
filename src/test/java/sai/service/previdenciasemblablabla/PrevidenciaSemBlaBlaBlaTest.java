package sai.service.previdenciasemblablabla;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import backend.BackendServer;
import evtavia.webservice.doui.source.WebServiceSource;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.standin.Admin;
import lumis.standin.Doui;
import lumis.standin.SendMailManager;
import sai.service.previdenciasemblablabla.service.PdfServlet;

/** The simulation from the back end through the simulator's proxy, the result by mail and as a PDF, the broker contact form and the glossary. */
class PrevidenciaSemBlaBlaBlaTest {
	/** The newest mail with that text. */
	private static String mail(String text) throws Exception {
		String found = null;
		long newest = 0;
		for (File folder : SendMailManager.folder().listFiles()) {
			String mail = new String(Files.readAllBytes(new File(folder, "mail.txt").toPath()), "UTF-8");
			if (mail.contains(text) && folder.lastModified() >= newest) {
				found = mail;
				newest = folder.lastModified();
			}
		}
		return found;
	}

	@Test
	void theContactFormsCheckBoxesReachTheHandlerAsSOrN() throws Exception {
		Doui formulario = new Doui(null, "sai.previdencia.falecomcorretor");
		formulario.getRequest().setServiceInterfaceInstance("sai.previdencia.falecomcorretor.formulario");
		formulario.processAction("enviar", null, Admin.fields("nomeContato", "Lia Farias", "email", "lia@farias.example", "flgContatoTelefone", "true"));
		assertTrue(mail("Lia Farias").contains("Contato por telefone:</td><td style=\"border-bottom:1px solid #999999\">Sim"));
		assertTrue(((TabularSource<?>) new Doui("admin", "sai.previdencia.falecomcorretor").load("default", null)).getData().getRows().stream()
				.anyMatch(row -> "lia@farias.example".equals(row.get("EMAIL")) && "S".equals(row.get("FLGCONTATOTELEFONE")) && "N".equals(row.get("FLGCONTATOEMAIL"))));
	}

	@Test
	void aBackEndFaultShowsTheScreensMessage() throws Exception {
		BackendServer.start();
		Doui simulador = new Doui(null, "sai.previdencia");
		simulador.getRequest().setServiceInterfaceInstance("sai.previdencia.simulador");
		simulador.getRequest().setParameters(Admin.fields("dataNascimento", "1990-05-20", "idadeAposentadoria", "65", "valorContribuicao", "300.00", "perfilInvestidor", "ARR"));
		assertEquals("Não foi possível simular agora. Confira os dados ou tente de novo mais tarde.", simulador.render(null));
	}

	@Test
	void simulatesMailsPrintsTheResultAndLinksTheGlossary() throws Exception {
		BackendServer.start();
		// Born the month before this one, retiring at 60: the contribution time always ends in 11 months.
		LocalDate nascimento = LocalDate.now().minusMonths(1).withYear(1985).withDayOfMonth(20);
		long meses = ChronoUnit.MONTHS.between(YearMonth.now(), YearMonth.of(1985 + 60, nascimento.getMonth()));
		String tempo = meses / 12 + " anos e " + meses % 12 + " meses";

		Doui simulador = new Doui(null, "sai.previdencia");
		simulador.getRequest().setServiceInterfaceInstance("sai.previdencia.simulador");
		simulador.getRequest().setParameters(Admin.fields("dataNascimento", nascimento.toString(), "idadeAposentadoria", "60", "valorContribuicao", "500.00", "perfilInvestidor", "MOD"));
		WebServiceSource simulacao = (WebServiceSource) simulador.load("simulacao", null);
		assertEquals(List.of(), simulacao.getWebServiceFaults());
		ISourceData r = simulacao.getData().getRows().get(0);
		assertEquals(List.of("412345.6", "2150.3", "PGBL Equilíbrio", "produto.jpg"), List.of(r.get("reservaAcumulada"), r.get("rendaMensal"), r.get("nomeProduto"), r.get("imagemProduto")));

		Doui resultado = new Doui(null, "sai.previdencia");
		resultado.getRequest().setServer("portal.seguradora.example", 443);
		resultado.processAction("enviarEmail", null, Admin.fields("nome", "Iolanda Pestana", "email", "iolanda@pestana.example", "dataNascimento", nascimento.toString(), "sexo", "F",
				"tipoDeclaracao", "C", "perfilInvestidor", "MOD", "idadeAposentadoria", "60", "valorContribuicaoRenda", "500.00", "valorAporte", "150000",
				"rentabilidadeProjetada", "6.5", "valorReservaAcumulada", r.get("reservaAcumulada"), "tempoRecebimentoBeneficio", "999", "valorBeneficio", r.get("rendaMensal"),
				"valorReducaoFiscal", r.get("reducaoFiscal"), "codigoProduto", "PGBL-MOD", "nomeProdutoEmail", r.get("nomeProduto"), "descricaoProdutoEmail", "Plano para quem declara completo",
				"imagemProdutoEmail", r.get("imagemProduto"), "fundosLista", r.get("fundos")));
		String mail = mail("Iolanda Pestana");
		assertTrue(mail.contains("To: iolanda@pestana.example") && mail.contains("Tempo de contribuição<br/>" + tempo) && mail.contains("R$412345,60")
				&& mail.contains("<img src='http://portal.seguradora.example/sai/previdencia-sem-blablabla/assets/imgs/produto.jpg' />")
				&& mail.contains("Fundo Multimercado Equilíbrio<br/>"), mail);

		Server server = new Server(0);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(PdfServlet.class, "/sai/previdencia-sem-blablabla/pdf");
		server.setHandler(context);
		server.start();
		String pdf;
		try {
			Map<String, String[]> campos = Admin.fields("paramNome", "Iolanda Pestana", "paramDataNasc", nascimento.toString(), "paramSexo", "F", "paramTpIR", "C", "paramPerfilInvest", "MOD",
					"paramiddReceb", "60", "paramvlContrib", "500.00", "paramvlAporte", "150000", "paramPortInicial", "0", "paramRentProj", "6.5", "paramReserAcu", "412345.6",
					"paramTpRecRenda", "999", "paramRendaRec", "2150.3", "paramRedFiscal", "R$720,00", "paramNmProd", "PGBL Equilibrio", "paramNmImg", "produto.jpg",
					"paramDescProd", "Plano para quem declara completo", "paramDescFundos", "Fundo Renda Fixa Moderado/Fundo Multimercado");
			String body = campos.entrySet().stream().map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue()[0], StandardCharsets.UTF_8)).collect(Collectors.joining("&"));
			HttpResponse<byte[]> answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
					+ "/sai/previdencia-sem-blablabla/pdf")).header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(body)).build(),
					HttpResponse.BodyHandlers.ofByteArray());
			assertEquals("application/pdf", answer.headers().firstValue("Content-Type").get());
			pdf = new PdfTextExtractor(new PdfReader(answer.body())).getTextFromPage(1);
		} finally {
			server.stop();
		}
		assertTrue(pdf.contains("Iolanda Pestana, veja abaixo") && pdf.contains(tempo) && pdf.contains("R$412345,60") && pdf.contains("R$1500,00")
				&& pdf.contains("PGBL Equilibrio") && pdf.contains("Fundo Multimercado"), pdf);

		Doui corretor = new Doui(null, "sai.previdencia.falecomcorretor");
		corretor.getRequest().setParameters(Admin.fields("flgContatoEmail", "true"));
		String marcado = corretor.control("<control id=\"flgContatoEmail\" className=\"sai.service.previdenciasemblablabla.falecomcorretor.CheckBoxSNControl\"/>");
		String vazio = new Doui(null, "sai.previdencia.falecomcorretor").control("<control id=\"flgInformativoSMS\" className=\"sai.service.previdenciasemblablabla.falecomcorretor.CheckBoxSNControl\"/>");
		assertTrue(marcado.contains("<value>S</value>") && vazio.contains("<value>N</value>"), marcado + vazio);
		new Doui(null, "sai.previdencia.falecomcorretor").processAction("enviar", null, Admin.fields("nomeContato", "Otávio Brandão", "email", "otavio@brandao.example",
				"flgContatoEmail", "S", "flgInformativoSMS", "N", "CEP", "30130", "complCEP", "010", "tipoPlano", "PGBL", "mensagem", "Quero falar sobre <portabilidade>"));
		String contato = mail("Otávio Brandão");
		assertTrue(contato.contains("To: previdencia@seguradora.example") && contato.contains("Contato por email:</td><td style=\"border-bottom:1px solid #999999\">Sim")
				&& contato.contains("30130-010") && contato.contains("Quero falar sobre &lt;portabilidade&gt;"), contato);
		assertTrue(((TabularSource<?>) new Doui("admin", "sai.previdencia.falecomcorretor").load("default", null)).getData().getRows().stream()
				.anyMatch(row -> "otavio@brandao.example".equals(row.get("EMAIL")) && "30130".equals(row.get("CEP"))));

		for (String termo : List.of("Portabilidade", "PGBL", "VGBL"))
			new Doui("admin", "sai.previdencia.glossario").processAction("adicionar", null, Admin.fields("NME_TERMO", termo, "DSC_DEFINICAO", "Definição de " + termo));
		// the letter's glossary page (a list) shows that letter's terms
		Doui letra = new Doui(null, "sai.previdencia.glossario");
		letra.getRequest().setServiceInterfaceInstance("sai.previdencia.glossario.glossario");
		letra.getRequest().setParameters(Map.of("indice", new String[] { "P" }));
		assertEquals(List.of("PGBL", "Portabilidade"), java.util.regex.Pattern.compile("<field name=\"NME_TERMO\">([^<]*)<").matcher(letra.render(null)).results().map(termo -> termo.group(1)).collect(Collectors.toList()));
		// the content search's hits of "gbl", each linked to its letter's glossary page by the source's filler
		assertEquals("<search><content id=\"ID\" title=\"PGBL\"><field name=\"url\">main.jsp?lumRTI=sai.service.previdenciasemblablabla.glossario.glossario&amp;lumRTSI=sai.previdencia.glossario&amp;indice=P#ID</field></content>"
				+ "<content id=\"ID\" title=\"VGBL\"><field name=\"url\">main.jsp?lumRTI=sai.service.previdenciasemblablabla.glossario.glossario&amp;lumRTSI=sai.previdencia.glossario&amp;indice=V#ID</field></content></search>",
				new Doui(null, "sai.previdencia.glossario").search(null, "gbl").replaceAll("[0-9A-F]{32}", "ID"));
	}
}
