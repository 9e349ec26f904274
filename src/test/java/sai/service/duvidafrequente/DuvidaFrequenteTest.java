package sai.service.duvidafrequente;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

import lumis.portal.PortalException;
import lumis.standin.Admin;

class DuvidaFrequenteTest {
	private final Admin admin = new Admin("sai.duvidafrequente");

	@Test
	void hidesEmptyGroupsAndGuardsTheirDeletion() throws PortalException {
		String sinistro = admin.add("adicionarCategoria", "NME_CATEGORIA", "Sinistro");
		String pagamento = admin.add("adicionarCategoria", "NME_CATEGORIA", "Pagamento");
		String aviso = admin.add("adicionarAssunto", "COD_CATEGORIA", sinistro, "NME_ASSUNTO", "Aviso de sinistro");
		String vistoria = admin.add("adicionarAssunto", "COD_CATEGORIA", sinistro, "NME_ASSUNTO", "Vistoria");
		admin.add("adicionarAssunto", "COD_CATEGORIA", pagamento, "NME_ASSUNTO", "Boleto");
		admin.add("adicionar", "COD_ASSUNTO", aviso, "DSC_PERGUNTA", "Como aviso um sinistro?", "DSC_RESPOSTA", "Pelo telefone 0800.");

		assertEquals(List.of("Sinistro"), admin.column("categoriaLista", "NME_CATEGORIA"));
		assertEquals(List.of("Aviso de sinistro"), admin.column("assuntoLista", "NME_ASSUNTO", "COD_CATEGORIA", sinistro));
		assertEquals(List.of("Aviso de sinistro", "Boleto", "Vistoria"), admin.column("assunto", "NME_ASSUNTO"));

		assertEquals("Existem Tópicos cadastrados para este(s) Assunto(s)!",
				assertThrows(PortalException.class, () -> admin.run("excluirCategoria", "COD_ID", pagamento)).getMessage());
		assertEquals("Existem Dúvidas cadastradas para este(s) Tópico(s)!",
				assertThrows(PortalException.class, () -> admin.run("excluirAssunto", "COD_ID", aviso)).getMessage());
		assertEquals("1", admin.run("excluirAssunto", "COD_ID", vistoria).get("doui_default"));
	}
}
