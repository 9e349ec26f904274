package sai.service.duvidafrequente;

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

class DuvidaFrequenteTest {
	private static Map<String, String[]> fields(String... pairs) {
		Map<String, String[]> fields = new HashMap<String, String[]>();
		for (int i = 0; i < pairs.length; i += 2)
			fields.put(pairs[i], new String[] { pairs[i + 1] });
		return fields;
	}

	private Map<String, Object> run(String processAction, String... pairs) throws PortalException {
		return new Doui("admin", "sai.duvidafrequente").processAction(processAction, null, fields(pairs));
	}

	private String add(String processAction, String... pairs) throws PortalException {
		return (String) ((Map<?, ?>) run(processAction, pairs).get("parameters")).get("COD_ID");
	}

	private List<String> column(String source, String field, String... parameters) throws PortalException {
		Doui doui = new Doui(null, "sai.duvidafrequente");
		doui.getRequest().setParameters(fields(parameters));
		return ((TabularSource<?>) doui.load(source, null)).getData().getRows().stream().map(row -> row.get(field, String.class)).collect(Collectors.toList());
	}

	@Test
	void hidesEmptyGroupsAndGuardsTheirDeletion() throws PortalException {
		String sinistro = add("adicionarCategoria", "NME_CATEGORIA", "Sinistro");
		String pagamento = add("adicionarCategoria", "NME_CATEGORIA", "Pagamento");
		String aviso = add("adicionarAssunto", "COD_CATEGORIA", sinistro, "NME_ASSUNTO", "Aviso de sinistro");
		String vistoria = add("adicionarAssunto", "COD_CATEGORIA", sinistro, "NME_ASSUNTO", "Vistoria");
		add("adicionarAssunto", "COD_CATEGORIA", pagamento, "NME_ASSUNTO", "Boleto");
		add("adicionar", "COD_ASSUNTO", aviso, "DSC_PERGUNTA", "Como aviso um sinistro?", "DSC_RESPOSTA", "Pelo telefone 0800.");

		assertEquals(List.of("Sinistro"), column("categoriaLista", "NME_CATEGORIA"));
		assertEquals(List.of("Aviso de sinistro"), column("assuntoLista", "NME_ASSUNTO", "COD_CATEGORIA", sinistro));
		assertEquals(List.of("Aviso de sinistro", "Boleto", "Vistoria"), column("assunto", "NME_ASSUNTO"));

		assertEquals("Existem Tópicos cadastrados para este(s) Assunto(s)!",
				assertThrows(PortalException.class, () -> run("excluirCategoria", "COD_ID", pagamento)).getMessage());
		assertEquals("Existem Dúvidas cadastradas para este(s) Tópico(s)!",
				assertThrows(PortalException.class, () -> run("excluirAssunto", "COD_ID", aviso)).getMessage());
		assertEquals("1", run("excluirAssunto", "COD_ID", vistoria).get("doui_default"));
	}
}
