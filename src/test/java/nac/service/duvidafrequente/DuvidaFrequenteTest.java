package nac.service.duvidafrequente;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.standin.Doui;

/** The brokers' FAQ admin: categories without a published question are hidden (nac.duvidafrequente); a FAQ category with items is not deleted (nac.faq). */
class DuvidaFrequenteTest {
	private static Map<String, String[]> fields(String... pairs) {
		Map<String, String[]> fields = new HashMap<String, String[]>();
		for (int i = 0; i < pairs.length; i += 2)
			fields.put(pairs[i], new String[] { pairs[i + 1] });
		return fields;
	}

	private Map<String, Object> run(String serviceInstance, String processAction, String... pairs) throws PortalException {
		return new Doui("admin", serviceInstance).processAction(processAction, null, fields(pairs));
	}

	private String add(String serviceInstance, String processAction, String... pairs) throws PortalException {
		return (String) ((Map<?, ?>) run(serviceInstance, processAction, pairs).get("parameters")).get("COD_ID");
	}

	@Test
	void hidesEmptyCategoriesAndKeepsACategoryWithItems() throws PortalException {
		String comissao = add("nac.duvidafrequente", "adicionarCategoria", "NME_CATEGORIA", "Comissões");
		add("nac.duvidafrequente", "adicionarCategoria", "NME_CATEGORIA", "Cadastro");
		String extrato = add("nac.duvidafrequente", "adicionarAssunto", "COD_CATEGORIA", comissao, "NME_ASSUNTO", "Extrato");
		add("nac.duvidafrequente", "adicionar", "COD_ASSUNTO", extrato, "DSC_PERGUNTA", "Quando sai o extrato?", "DSC_RESPOSTA", "Todo dia 5.");
		assertEquals(List.of("Comissões"), ((TabularSource<?>) new Doui(null, "nac.duvidafrequente").load("categoriaLista", null)).getData().getRows().stream()
				.map(row -> row.get("NME_CATEGORIA", String.class)).collect(Collectors.toList()));

		String sinistro = add("nac.faq", "adicionarCategoria", "NME_CATEGORIA", "Sinistro");
		String vazia = add("nac.faq", "adicionarCategoria", "NME_CATEGORIA", "Vazia");
		add("nac.faq", "adicionar", "COD_CATEGORIA", sinistro);
		assertEquals("Existe(m) item(ns) cadastrado(s) para uma ou mais categorias.",
				assertThrows(PortalException.class, () -> run("nac.faq", "excluirCategoria", "COD_ID", sinistro)).getMessage());
		assertEquals("1", run("nac.faq", "excluirCategoria", "COD_ID", vazia).get("doui_default"));
	}
}
