package sai.service.campanhapublicitaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.standin.Doui;

class CampanhaPublicitariaTest {
	private Map<String, Object> run(String processAction, String... pairs) throws PortalException {
		Map<String, String[]> fields = new HashMap<String, String[]>();
		for (int i = 0; i < pairs.length; i += 2)
			fields.put(pairs[i], new String[] { pairs[i + 1] });
		return new Doui("admin", "sai.campanhapublicitaria").processAction(processAction, null, fields);
	}

	private String add(String processAction, String... pairs) throws PortalException {
		return (String) ((Map<?, ?>) run(processAction, pairs).get("parameters")).get("COD_ID");
	}

	@Test
	void listsPublishedCampaignsFilesGuardsDeletionAndKeepsFilesOnSave() throws PortalException {
		String verao = add("adicionar", "NME_TITULO", "Verão seguro", "DSC_INTRODUCAO", "Proteja a casa nas férias.");
		String vazia = add("adicionar", "NME_TITULO", "Sem peças");
		add("adicionarArquivo", "COD_CAMPANHA_PUBL", verao, "NME_TITULO", "Banner 1");
		add("adicionarArquivo", "COD_CAMPANHA_PUBL", verao, "NME_TITULO", "Banner 2");
		add("adicionarArquivo", "COD_CAMPANHA_PUBL", "0123456789ABCDEF0123456789ABCDEF", "NME_TITULO", "Peça de campanha retirada");

		List<ISourceData> rows = ((TabularSource<?>) new Doui(null, "sai.campanhapublicitaria").load("arquivo", null)).getData().getRows();
		assertEquals(2, rows.size());
		assertEquals(List.of("Banner 1", verao, "Verão seguro", "Proteja a casa nas férias."),
				List.of(rows.get(0).get("NME_TITULO", String.class), rows.get(0).get("CAMP.COD_ID", String.class), rows.get(0).get("CAMP.NME_TITULO", String.class), rows.get(0).get("CAMP.DSC_INTRODUCAO", String.class)));
		assertEquals(null, rows.get(1).get("CAMP.NME_TITULO", String.class));

		assertEquals("Existem arquivos cadastrados para essa(s) campanhas(s) publicitária(s)!",
				assertThrows(PortalException.class, () -> run("excluir", "COD_ID", verao)).getMessage());
		assertEquals("1", run("excluir", "COD_ID", vazia).get("doui_default"));
		assertEquals("1", run("alterar", "COD_ID", verao, "NME_TITULO", "Verão mais seguro").get("doui_default"));
		assertEquals("Verão mais seguro", ((TabularSource<?>) new Doui(null, "sai.campanhapublicitaria").load("arquivo", null)).getData().getRows().get(0).get("CAMP.NME_TITULO", String.class));
	}
}
