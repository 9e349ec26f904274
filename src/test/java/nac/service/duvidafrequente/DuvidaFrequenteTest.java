package nac.service.duvidafrequente;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

import lumis.portal.PortalException;
import lumis.standin.Admin;

/** The brokers' FAQ admin: categories without a published question are hidden (nac.duvidafrequente); a FAQ category with items is not deleted (nac.faq). */
class DuvidaFrequenteTest {
	@Test
	void hidesEmptyCategoriesAndKeepsACategoryWithItems() throws PortalException {
		Admin duvidas = new Admin("nac.duvidafrequente");
		String comissao = duvidas.add("adicionarCategoria", "NME_CATEGORIA", "Comissões");
		duvidas.add("adicionarCategoria", "NME_CATEGORIA", "Cadastro");
		String extrato = duvidas.add("adicionarAssunto", "COD_CATEGORIA", comissao, "NME_ASSUNTO", "Extrato");
		duvidas.add("adicionar", "COD_ASSUNTO", extrato, "DSC_PERGUNTA", "Quando sai o extrato?", "DSC_RESPOSTA", "Todo dia 5.");
		assertEquals(List.of("Comissões"), duvidas.column("categoriaLista", "NME_CATEGORIA"));

		Admin faq = new Admin("nac.faq");
		String sinistro = faq.add("adicionarCategoria", "NME_CATEGORIA", "Sinistro");
		String vazia = faq.add("adicionarCategoria", "NME_CATEGORIA", "Vazia");
		faq.add("adicionar", "COD_CATEGORIA", sinistro);
		assertEquals("Existe(m) item(ns) cadastrado(s) para uma ou mais categorias.",
				assertThrows(PortalException.class, () -> faq.run("excluirCategoria", "COD_ID", sinistro)).getMessage());
		assertEquals("1", faq.run("excluirCategoria", "COD_ID", vazia).get("doui_default"));
	}
}
