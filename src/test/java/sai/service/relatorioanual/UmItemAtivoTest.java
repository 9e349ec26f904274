package sai.service.relatorioanual;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.standin.Doui;

/** Annual report and magazine: saving an active item sets the others inactive. */
class UmItemAtivoTest {
	private String add(String instance, String titulo, String ativo) throws PortalException {
		Map<String, Object> result = new Doui("admin", instance, null).processAction("adicionar", null,
				Map.of("NME_TITULO", new String[] { titulo }, "FLG_ATIVO", new String[] { ativo }));
		return (String) ((Map<?, ?>) result.get("parameters")).get("COD_ID");
	}

	private Map<String, String> flags(String instance) throws PortalException {
		Map<String, String> flags = new HashMap<String, String>();
		for (ISourceData row : ((TabularSource<?>) new Doui(null, instance, null).load("default", null)).getData().getRows())
			flags.put(row.get("COD_ID", String.class), row.get("FLG_ATIVO", String.class));
		return flags;
	}

	@Test
	void keepsOnlyTheLastActiveItem() throws PortalException {
		for (String instance : new String[] { "sai.relatorioanual", "sai.revista" }) {
			String antigo = add(instance, "Edição 2025", "S");
			String rascunho = add(instance, "Rascunho", "N");
			String novo = add(instance, "Edição 2026", "S");
			assertEquals(Map.of(antigo, "N", rascunho, "N", novo, "S"), flags(instance), instance);
		}
	}
}
