package sai.service.campanhapublicitaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.standin.Admin;
import lumis.standin.Doui;

class CampanhaPublicitariaTest {
	private final Admin admin = new Admin("sai.campanhapublicitaria");

	@Test
	void listsPublishedCampaignsFilesGuardsDeletionAndKeepsFilesOnSave() throws PortalException {
		String verao = admin.add("adicionar", "NME_TITULO", "Verão seguro", "DSC_INTRODUCAO", "Proteja a casa nas férias.");
		String vazia = admin.add("adicionar", "NME_TITULO", "Sem peças");
		admin.add("adicionarArquivo", "COD_CAMPANHA_PUBL", verao, "NME_TITULO", "Banner 1");
		admin.add("adicionarArquivo", "COD_CAMPANHA_PUBL", verao, "NME_TITULO", "Banner 2");
		admin.add("adicionarArquivo", "COD_CAMPANHA_PUBL", "0123456789ABCDEF0123456789ABCDEF", "NME_TITULO", "Peça de campanha retirada");

		List<ISourceData> rows = ((TabularSource<?>) new Doui(null, "sai.campanhapublicitaria").load("arquivo", null)).getData().getRows();
		assertEquals(2, rows.size());
		assertEquals(List.of("Banner 1", verao, "Verão seguro", "Proteja a casa nas férias."),
				List.of(rows.get(0).get("NME_TITULO", String.class), rows.get(0).get("CAMP.COD_ID", String.class), rows.get(0).get("CAMP.NME_TITULO", String.class), rows.get(0).get("CAMP.DSC_INTRODUCAO", String.class)));
		assertEquals(null, rows.get(1).get("CAMP.NME_TITULO", String.class));

		assertEquals("Existem arquivos cadastrados para essa(s) campanhas(s) publicitária(s)!",
				assertThrows(PortalException.class, () -> admin.run("excluir", "COD_ID", verao)).getMessage());
		assertEquals("1", admin.run("excluir", "COD_ID", vazia).get("doui_default"));
		assertEquals("1", admin.run("alterar", "COD_ID", verao, "NME_TITULO", "Verão mais seguro").get("doui_default"));
		assertEquals("Verão mais seguro", ((TabularSource<?>) new Doui(null, "sai.campanhapublicitaria").load("arquivo", null)).getData().getRows().get(0).get("CAMP.NME_TITULO", String.class));
	}
}
