package sai.service.solicitacalculo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.standin.Doui;

class SolicitaCalculoTest {
	private Map<String, Object> run(String processAction, Map<String, String[]> fields) throws PortalException {
		return new Doui("admin", "sai.solicitacalculo").processAction(processAction, null, fields);
	}

	private String add(String processAction, Map<String, String[]> fields) throws PortalException {
		return (String) ((Map<?, ?>) run(processAction, fields).get("parameters")).get("COD_ID");
	}

	private List<ISourceData> rows(String source) throws PortalException {
		return ((TabularSource<?>) new Doui("admin", "sai.solicitacalculo").load(source, null)).getData().getRows();
	}

	@Test
	void offersTheDetailPagesLinksEachCalculationAndGuardsCategories() throws PortalException {
		String auto = add("adicionarCategoria", Map.of("NME_CATEGORIA", new String[] { "Automóvel" }));
		String vazia = add("adicionarCategoria", Map.of("NME_CATEGORIA", new String[] { "Vida" }));
		String calculo = add("adicionar", Map.of("COD_CATEGORIA", new String[] { auto }, "COD_PAGINA", new String[] { "SAI.calculo.auto" }, "NME_TITULO", new String[] { "Auto passeio" }));

		List<ISourceData> paginas = rows("pagina");
		assertEquals(List.of("SAI.calculo.auto", "/site institucional/solicite um cálculo/seguro auto"),
				List.of(paginas.get(0).get("paginaId", String.class), paginas.get(0).get("caminho", String.class)));
		assertEquals(1, paginas.size());
		assertEquals("main.jsp?lumPageId=SAI.calculo.auto&itemId=" + calculo, rows("default").get(0).get("COD_PAGINA", String.class));
		// the details page that link opens shows that calculation
		Doui detalhes = new Doui(null, "sai.solicitacalculo");
		detalhes.getRequest().setServiceInterfaceInstance("sai.solicitacalculo.auto");
		detalhes.getRequest().setParameters(Map.of("itemId", new String[] { calculo }));
		assertTrue(detalhes.render(null).contains("<field name=\"NME_TITULO\">Auto passeio</field>"));

		assertEquals("Existem Cálculos cadastrados para esta(s) Categoria(s)!",
				assertThrows(PortalException.class, () -> run("excluirCategoria", Map.of("COD_ID", new String[] { auto, vazia }))).getMessage());
		assertEquals("1", run("excluirCategoria", Map.of("COD_ID", new String[] { vazia })).get("doui_default"));
	}
}
