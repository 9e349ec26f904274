package sai.service.manuais;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.portal.PortalException;
import lumis.standin.Doui;

class ManuaisTest {
	private Map<String, Object> run(String processAction, Map<String, String[]> fields) throws PortalException {
		return new Doui("admin", "sai.manuais", null).processAction(processAction, null, fields);
	}

	@Test
	void refusesDuplicateNamesAndDeletingCategoriesInUse() throws PortalException {
		String auto = (String) ((Map<?, ?>) run("adicionarCategoria", Map.of("NME_CATEGORIA", new String[] { "Automóvel" })).get("parameters")).get("COD_CATEGORIA");
		String livre = (String) ((Map<?, ?>) run("adicionarCategoria", Map.of("NME_CATEGORIA", new String[] { "Residencial" })).get("parameters")).get("COD_CATEGORIA");
		run("adicionar", Map.of("COD_CATEGORIA", new String[] { auto }, "NME_MANUAL", new String[] { "Manual do auto" }));

		assertEquals("Já existe uma categoria com este nome!",
				assertThrows(PortalException.class, () -> run("adicionarCategoria", Map.of("NME_CATEGORIA", new String[] { "Automóvel" }))).getMessage());
		assertEquals("Existem Manuais cadastrados com esta(s) Categoria(s)!",
				assertThrows(PortalException.class, () -> run("excluirCategoria", Map.of("COD_CATEGORIA", new String[] { auto }))).getMessage());
		run("excluirCategoria", Map.of("COD_CATEGORIA", new String[] { livre }));
	}
}
