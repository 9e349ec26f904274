package sai.service.assistencia24h;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

import lumis.portal.PortalException;
import lumis.standin.Admin;

class Assistencia24hTest {
	private final Admin admin = new Admin("sai.assistencia24h");

	@Test
	void listsOnlyEntriesWithAssistancesAndGuardsDeletion() throws PortalException {
		String auto = admin.add("adicionarCategoria", "NME_CATEGORIA", "Auto");
		String casa = admin.add("adicionarCategoria", "NME_CATEGORIA", "Residencial");
		String basico = admin.add("adicionarPlano", "COD_CATEGORIA", auto, "NME_PLANO", "Básico");
		String completo = admin.add("adicionarPlano", "COD_CATEGORIA", auto, "NME_PLANO", "Completo");
		admin.add("adicionarPlano", "COD_CATEGORIA", casa, "NME_PLANO", "Essencial");
		admin.add("adicionar", "COD_PLANO", completo, "NME_TITULO", "Guincho 24h");

		assertEquals(List.of("Auto - Básico", "Auto - Completo", "Residencial - Essencial"), admin.column("categoriaPlano", "CATEGORIA_PLANO"));
		assertEquals(completo, admin.column("categoriaPlano", "COD_ID").get(1));
		assertEquals(List.of("Auto"), admin.column("categoriaLista", "NME_CATEGORIA"));
		assertEquals(List.of("Completo"), admin.column("planoLista", "NME_PLANO", "COD_CATEGORIA", auto));

		assertEquals("Existem Planos cadastrados para esta(s) Categoria(s)!",
				assertThrows(PortalException.class, () -> admin.run("excluirCategoria", "COD_ID", auto)).getMessage());
		assertEquals("Existem Assistências cadastradas para este(s) Plano(s)!",
				assertThrows(PortalException.class, () -> admin.run("excluirPlano", "COD_ID", completo)).getMessage());
		assertEquals("1", admin.run("excluirPlano", "COD_ID", basico).get("doui_default"));
		assertEquals(List.of("Completo", "Essencial"), admin.column("plano", "NME_PLANO"));
	}
}
