package nac.service.aliquotaiss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.standin.Doui;

class AtualizaAliquotaISSProcessActionTest {
	private static Map<String, Object> atualizar(String ev, String aliquota) throws Exception {
		return new Doui("admin", "nac.aliquotaiss").processAction("atualizar", null, Map.of("COD_ESTR_VENDA", new String[] { ev }, "VAL_ALIQUOTA_ATUAL", new String[] { aliquota }));
	}

	@Test
	void aNewRateGoesToTheBackEndAndIsKeptWithThePreviousOne() throws Exception {
		BackendServer.start();
		assertEquals("Alíquota atualizada com sucesso. Atenção, esta alteração será contabilizada no próximo dia útil.", atualizar("12345", "2,5").get("doui_message"));
		ISourceData row = ((TabularSource<?>) new Doui("admin", "nac.aliquotaiss").load("default", null)).getData().getRows().get(0);
		assertEquals("12345 2.5 0.0", row.get("COD_ESTR_VENDA") + " " + row.get("VAL_ALIQUOTA_ATUAL") + " " + row.get("VAL_ALIQUOTA_ANTERIOR"));

		// The back end does not know the EV: nothing is kept.
		assertEquals("Houve um problema durante a atualização da alíquota, por favor tente novamente.", assertThrows(PortalException.class, () -> atualizar("99999", "3")).getMessage());
		assertEquals(1, ((TabularSource<?>) new Doui("admin", "nac.aliquotaiss").load("default", null)).getData().getRows().size());
	}
}
