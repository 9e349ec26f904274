package nac.service.campanhapublicitaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.standin.Admin;
import lumis.standin.Doui;

class CampanhaPublicitariaTest {
	private final Admin admin = new Admin("nac.campanhapublicitaria");

	private List<String> arquivos() throws PortalException {
		return ((TabularSource<?>) new Doui(null, "nac.campanhapublicitaria").load("arquivo", null)).getData().getRows().stream()
				.map(row -> row.get("NME_TITULO", String.class) + "/" + row.get("CAMP.NME_TITULO", String.class)).collect(Collectors.toList());
	}

	@Test
	void listsPublishedCampaignsFilesGuardsDeletionAndRelinksFilesOnSave() throws PortalException {
		String auto = admin.add("adicionar", "NME_TITULO", "Auto corretor", "DSC_INTRODUCAO", "Comissão dobrada.");
		admin.add("adicionarArquivo", "COD_CAMPANHA_PUBL", auto, "NME_TITULO", "Folheto");
		admin.add("adicionarArquivo", "COD_CAMPANHA_PUBL", "0123456789ABCDEF0123456789ABCDEF", "NME_TITULO", "Peça retirada");
		assertEquals(List.of("Folheto/Auto corretor"), arquivos());

		assertEquals("Existem arquivos cadastrados para essa(s) campanhas(s) publicitária(s)!",
				assertThrows(PortalException.class, () -> admin.run("excluir", "COD_ID", auto)).getMessage());
		assertEquals("1", admin.run("alterar", "COD_ID", auto, "NME_TITULO", "Auto corretor 2026").get("doui_default"));
		assertEquals(List.of("Folheto/Auto corretor 2026"), arquivos());
	}
}
