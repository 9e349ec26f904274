package sai.service.cidade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.standin.Doui;

class CidadeTest {
	private Map<String, Object> run(String processAction, Map<String, String[]> fields) throws PortalException {
		return new Doui("admin", "sai.cidade").processAction(processAction, null, fields);
	}

	private String add(String processAction, Map<String, String[]> fields) throws PortalException {
		return (String) ((Map<?, ?>) run(processAction, fields).get("parameters")).get("COD_ID");
	}

	@Test
	void refusesDeletingACityAUnitIsIn() throws PortalException {
		String recife = add("adicionar", Map.of("NME_CIDADE", new String[] { "Recife" }, "SGL_UF", new String[] { "PE" }));
		String olinda = add("adicionar", Map.of("NME_CIDADE", new String[] { "Olinda" }, "SGL_UF", new String[] { "PE" }));
		add("adicionarUnidade", Map.of("COD_CIDADE", new String[] { recife }, "NME_UNIDADE", new String[] { "Sucursal Recife" }));

		assertEquals("Não foi possível excluir a(s) cidade(s) por estar(em) associada(s) a um ou mais conteúdos.",
				assertThrows(PortalException.class, () -> run("excluir", Map.of("COD_ID", new String[] { olinda, recife }))).getMessage());
		run("excluir", Map.of("COD_ID", new String[] { olinda }));
		assertEquals(List.of("Recife"), ((TabularSource<?>) new Doui(null, "sai.cidade").load("default", null)).getData().getRows().stream()
				.map(row -> row.get("NME_CIDADE", String.class)).collect(Collectors.toList()));
	}
}
