package nac.service.chavesdeacesso;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.portal.PortalException;
import lumis.standin.Doui;

/** API access keys with their permissions, on the naconline.xml connection (api_dom_perm_corr's seed rows). */
class ChavesDeAcessoTest {
	private static String chaves() throws PortalException {
		return Doui.rows(new Doui("admin", "nac.chavesdeacesso").load("default", null));
	}

	@Test
	void addsListsAndDeletesAKeyWithItsPermissions() throws PortalException {
		Map<String, Object> added = new Doui("admin", "nac.chavesdeacesso").processAction("adicionar", null, Map.of("checkBoxList", new String[] { "1", "3" }));
		String chave = (String) ((Map<?, ?>) added.get("parameters")).get("cod_chave_acesso");
		assertEquals("<source id=\"default\"><row><field name=\"cod_chave_acesso\">" + chave + "</field><field name=\"permissoes\">apolices,sinistros</field></row></source>", chaves());

		new Doui("admin", "nac.chavesdeacesso").processAction("excluir", null, Map.of("deleteItemId", new String[] { chave }));
		assertEquals("<source id=\"default\"></source>", chaves());
	}
}
