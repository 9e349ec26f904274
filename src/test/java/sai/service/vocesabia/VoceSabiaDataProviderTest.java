package sai.service.vocesabia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.standin.Doui;

class VoceSabiaDataProviderTest {
	@Test
	void showsOnePublishedTip() throws PortalException {
		List<String> dicas = List.of("O seguro auto cobre vidros?", "A franquia pode ser reduzida.", "Assistência 24h é gratuita.");
		for (String dica : dicas)
			new Doui("admin", "sai.vocesabia", null).processAction("adicionar", null, Map.of("DSC_TEXTO", new String[] { dica }));

		List<ISourceData> rows = ((TabularSource<?>) new Doui(null, "sai.vocesabia", null).load("default", null)).getData().getRows();
		assertEquals(1, rows.size());
		assertTrue(dicas.contains(rows.get(0).get("DSC_TEXTO", String.class)));
	}
}
