package sai.service.destaque;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lumis.portal.PortalException;
import lumis.standin.Admin;
import lumis.standin.Doui;

class DestaqueTest {
	@TempDir
	File webRoot;

	private String render(String interfaceInstance, boolean clientScript) throws PortalException {
		Doui doui = new Doui(null, "sai.destaque");
		doui.getRequest().setServiceInterfaceInstance(interfaceInstance);
		doui.getRequest().setParameters(clientScript ? Map.of("lumClientScript", new String[] { "1" }) : Map.of());
		return doui.render("sai.service.destaque.DestaqueContentServiceInterface");
	}

	private Map<String, Object> action(String processAction, String... fields) throws PortalException {
		return new Admin("sai.destaque").run(processAction, fields);
	}

	@Test
	void listsTheChannelsApprovedAreaAndProductFromACacheFileThatEditCancelAndDeleteClear() throws Exception {
		System.setProperty("lumis.webRoot", webRoot.getPath());
		try {
			String transition = "lumis.content.workflow.WorkflowController#TRANSITION";
			String auto = new Admin("sai.destaque").add("adicionar", "NME_TITULO", "Auto com desconto", "DSC_LINK", "/auto", "NME_AREA", "Para Você", "NME_PRODUTO", "Auto");
			String acme = new Admin("sai.destaque").add("adicionar", "NME_TITULO", "Acme Seguros", "DSC_LINK", "/acme");
			File cache = new File(webRoot, "sai/destaque/cache/sai.destaque/para-voce/auto/sai.paravoce.auto.html");
			// Not approved yet: not listed.
			assertEquals("<ul class=\"destaques\"></ul>", render("sai.destaque.home", true).trim());

			action("editar", "COD_ID", acme, "NME_TITULO", "Acme Seguros", transition, "emelaboracao.aprovar");
			action("editar", "COD_ID", auto, "NME_TITULO", "Auto com desconto", "NME_AREA", "Para Você", "NME_PRODUTO", "Auto", transition, "emelaboracao.aprovar");
			assertEquals("<ul class=\"destaques\"><li><a href=\"/auto\">Auto com desconto</a></li></ul>", render("sai.destaque.paravoce.auto", true).trim());
			assertTrue(cache.isFile());
			assertTrue(render("sai.destaque.paravoce.auto", false).contains("request.open('GET', '/sai/destaque/cache/sai.destaque/para-voce/auto/sai.paravoce.auto.html?v="));
			assertEquals("<ul class=\"destaques\"><li><a href=\"/acme\">Acme Seguros</a></li></ul>", render("sai.destaque.home", true).trim());
			// A cancelled highlight leaves the list.
			action("editar", "COD_ID", acme, "NME_TITULO", "Acme Seguros", transition, "aprovado.cancelar");
			assertEquals("<ul class=\"destaques\"></ul>", render("sai.destaque.home", true).trim());

			// Editing an approved highlight clears its list.
			action("editar", "COD_ID", auto, "NME_TITULO", "Auto: 10% de desconto", "NME_AREA", "Para Você", "NME_PRODUTO", "Auto");
			assertFalse(cache.exists());
			assertEquals("<ul class=\"destaques\"><li><a href=\"/auto\">Auto: 10% de desconto</a></li></ul>", render("sai.destaque.paravoce.auto", true).trim());
			assertTrue(cache.isFile());
			action("excluir", "COD_ID", auto);
			assertFalse(cache.exists());
			assertEquals("<ul class=\"destaques\"></ul>", render("sai.destaque.paravoce.auto", true).trim());
		} finally {
			System.clearProperty("lumis.webRoot");
		}
	}
}
