package sai.service.assistencia24h;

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

class Assistencia24hTest {
	private static Map<String, String[]> fields(String... pairs) {
		Map<String, String[]> fields = new HashMap<String, String[]>();
		for (int i = 0; i < pairs.length; i += 2)
			fields.put(pairs[i], new String[] { pairs[i + 1] });
		return fields;
	}

	private Map<String, Object> run(String processAction, String... pairs) throws PortalException {
		return new Doui("admin", "sai.assistencia24h").processAction(processAction, null, fields(pairs));
	}

	private String add(String processAction, String... pairs) throws PortalException {
		return (String) ((Map<?, ?>) run(processAction, pairs).get("parameters")).get("COD_ID");
	}

	private List<String> column(String source, String field, String... parameters) throws PortalException {
		Doui doui = new Doui(null, "sai.assistencia24h");
		doui.getRequest().setParameters(fields(parameters));
		return ((TabularSource<?>) doui.load(source, null)).getData().getRows().stream().map(row -> row.get(field, String.class)).collect(Collectors.toList());
	}

	@Test
	void listsOnlyEntriesWithAssistancesAndGuardsDeletion() throws PortalException {
		String auto = add("adicionarCategoria", "NME_CATEGORIA", "Auto");
		String casa = add("adicionarCategoria", "NME_CATEGORIA", "Residencial");
		String basico = add("adicionarPlano", "COD_CATEGORIA", auto, "NME_PLANO", "Básico");
		String completo = add("adicionarPlano", "COD_CATEGORIA", auto, "NME_PLANO", "Completo");
		add("adicionarPlano", "COD_CATEGORIA", casa, "NME_PLANO", "Essencial");
		add("adicionar", "COD_PLANO", completo, "NME_TITULO", "Guincho 24h");

		assertEquals(List.of("Auto - Básico", "Auto - Completo", "Residencial - Essencial"), column("categoriaPlano", "CATEGORIA_PLANO"));
		assertEquals(completo, column("categoriaPlano", "COD_ID").get(1));
		assertEquals(List.of("Auto"), column("categoriaLista", "NME_CATEGORIA"));
		assertEquals(List.of("Completo"), column("planoLista", "NME_PLANO", "COD_CATEGORIA", auto));

		assertEquals("Existem Planos cadastrados para esta(s) Categoria(s)!",
				assertThrows(PortalException.class, () -> run("excluirCategoria", "COD_ID", auto)).getMessage());
		assertEquals("Existem Assistências cadastradas para este(s) Plano(s)!",
				assertThrows(PortalException.class, () -> run("excluirPlano", "COD_ID", completo)).getMessage());
		assertEquals("1", run("excluirPlano", "COD_ID", basico).get("doui_default"));
		assertEquals(List.of("Completo", "Essencial"), column("plano", "NME_PLANO"));
	}
}
