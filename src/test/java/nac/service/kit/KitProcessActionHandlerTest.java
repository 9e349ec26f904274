package nac.service.kit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.portal.PortalException;
import lumis.standin.Doui;

class KitProcessActionHandlerTest {
	@Test
	void theInstanceTakesOneKitOnly() throws Exception {
		Map<String, String[]> kit = Map.of("NME_TITULO", new String[] { "Kit do corretor Auto 2026" }, "DSC_LINK", new String[] { "/nac/kit/auto-2026.pdf" });
		assertEquals("1", new Doui("admin", "nac.kit.auto").processAction("adicionar", null, kit).get("doui_default"));
		assertEquals("Já existe um conteúdo cadastrado para essa instância de serviço.",
				assertThrows(PortalException.class, () -> new Doui("admin", "nac.kit.auto").processAction("adicionar", null, kit)).getMessage());
	}
}
