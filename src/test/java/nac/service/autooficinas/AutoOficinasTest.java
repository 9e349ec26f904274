package nac.service.autooficinas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.standin.Doui;

/** The repair shops of a district, their address with the CEP and their phone written out. */
class AutoOficinasTest {
	@Test
	void writesOutAddressAndPhone() throws Exception {
		BackendServer.start();
		Doui doui = new Doui("corretora", "nac.autooficinas");
		doui.getRequest().setServiceInterfaceInstance("nac.autooficinas.lista");
		doui.getRequest().setParameters(Map.of("estado", new String[] { "SP" }, "cidade", new String[] { "SAO PAULO" }, "bairro", new String[] { "MOOCA" }));
		List<String> oficinas = new ArrayList<String>();
		for (ISourceData row : ((TabularSource<?>) doui.load("default", null)).getData().getRows())
			oficinas.add(row.get("oficina.endereco") + " | " + row.get("oficina.telefone"));
		assertEquals(List.of("RUA DA MOOCA, 1500 CEP 03104-002 | (11) 2604-5566", "RUA JAVARI, 20 CEP 03112 | 98877-6655"), oficinas);
	}
}
