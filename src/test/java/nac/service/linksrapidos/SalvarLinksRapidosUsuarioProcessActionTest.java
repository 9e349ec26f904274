package nac.service.linksrapidos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.standin.Doui;

class SalvarLinksRapidosUsuarioProcessActionTest {
	private List<String> links() throws PortalException {
		return ((TabularSource<?>) new Doui("admin", "nac.linksrapidos").load("default", null)).getData().getRows().stream()
				.filter(row -> "00000000D00000000000000000000001".equals(row.get("COD_USUARIO_ID", String.class)))
				.map(row -> row.get("NME_TITULO", String.class) + " " + row.get("DSC_LINK", String.class) + " " + row.get("IDC_TIPO_ABERTURA", String.class) + " " + row.get("DSC_POP_UP_PROPERTIES", String.class))
				.sorted().collect(Collectors.toList());
	}

	@Test
	void savesTheUsersLinksUpToTheInstancesMaximum() throws Exception {
		new Doui("admin", "nac.linksrapidos").processAction("salvar", null, Map.of("navigationList", new String[] { "/nac/sinistros;Sinistros;1;width=800,height=600", "/nac/cotacao;Cotação;0; " }));
		assertEquals(List.of("Cotação /nac/cotacao 0 null", "Sinistros /nac/sinistros 1 width=800,height=600"), links());
		assertEquals("É permitido cadastrar no máximo 2 Links Rápidos!", assertThrows(PortalException.class, () -> new Doui("admin", "nac.linksrapidos").processAction("salvar", null,
				Map.of("navigationList", new String[] { "/nac/a;A;0; ", "/nac/b;B;0; ", "/nac/c;C;0; " }))).getMessage());
		assertEquals(2, links().size());
	}
}
