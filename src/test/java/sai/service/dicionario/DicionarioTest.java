package sai.service.dicionario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.standin.Doui;

class DicionarioTest {
	private final String instance = "sai.dicionario";

	private String add(String processAction, Map<String, String[]> fields) throws PortalException {
		Map<String, Object> result = new Doui("admin", instance, null).processAction(processAction, null, fields);
		return (String) ((Map<?, ?>) result.get("parameters")).get("COD_ID");
	}

	private List<String> column(String source, String field) throws PortalException {
		return ((TabularSource<?>) new Doui(null, instance, null).load(source, null)).getData().getRows().stream()
				.map((ISourceData row) -> row.get(field, String.class)).collect(Collectors.toList());
	}

	@Test
	void storesFirstLetterListsOnlyTypesInUseAndGuardsTheirDeletion() throws PortalException {
		String vida = add("adicionarTipo", Map.of("NME_TIPO", new String[] { "Vida" }));
		String vazio = add("adicionarTipo", Map.of("NME_TIPO", new String[] { "Sem verbetes" }));
		String verbete = add("adicionar", Map.of("COD_TIPO", new String[] { vida }, "NME_TITULO", new String[] { "beneficiário" }));

		assertEquals("B", column("default", "COD_LETRA").get(column("default", "COD_ID").indexOf(verbete)));
		assertEquals(true, column("tipo", "COD_ID").contains(vida));
		assertEquals(false, column("tipo", "NME_TIPO").contains("Sem verbetes"));

		PortalException refused = assertThrows(PortalException.class,
				() -> new Doui("admin", instance, null).processAction("excluirTipo", null, Map.of("COD_ID", new String[] { vazio, vida })));
		assertEquals("Existem Dicionários cadastradas para este(s) Tipo(s)!", refused.getMessage());
		assertEquals(true, column("tipo", "COD_ID").contains(vida));

		new Doui("admin", instance, null).processAction("excluirTipo", null, Map.of("COD_ID", new String[] { vazio }));
		PortalException empty = assertThrows(PortalException.class, () -> new DicionarioManager().setPrimeiraLetra(null, null, null, vida, "", null));
		assertEquals("Titulo nulo!", empty.getMessage());
	}
}
