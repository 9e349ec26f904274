package sai.service.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import lumis.doui.source.TabularSource;
import lumis.standin.Doui;

class CommonTableUpdateDataTest {
	private void save(String login, String id, String title, String transition, String assignedTo) throws Exception {
		new Doui(login, "sai.descontobeneficio").processAction("editar", null, Map.of("COD_ID", new String[] { id }, "NME_TITULO", new String[] { title },
				"lumis.content.workflow.WorkflowController#TRANSITION", new String[] { transition }, "lumis.content.workflow.WorkflowController#ASSIGNED_TO", new String[] { assignedTo }));
	}

	@Test
	void aSaveOfApprovedOrPublishedContentIsForcedIntoTheConfiguredState() throws Exception {
		String id = (String) ((Map<?, ?>) new Doui("admin", "sai.descontobeneficio").processAction("adicionar", null,
				Map.of("NME_TITULO", new String[] { "Desconto em academias" })).get("parameters")).get("COD_ID");
		save("admin", id, "Desconto em academias", "elaboracao.publicar", "");
		save("admin", id, "Desconto em academias e clubes", "", "");
		save("admin", id, "Desconto em academias e clubes", "elaboracao.enviar", "SAI.aprovadores");
		save("aprovador", id, "Desconto em academias e clubes", "aprovacao.aprovar", "");
		save("admin", id, "Desconto em academias e clubes", "publicado.despublicar", "");

		List<String> log = ((TabularSource<?>) new Doui("admin", "sai.acompanhamentopublicacao").load("transicoes", null)).getData().getRows().stream()
				.filter(row -> id.equals(row.get("COD_ITEM_ID", String.class)))
				.map(row -> String.join(" | ", row.get("NME_USUARIO", String.class), row.get("COD_TRANSICAO", String.class), row.get("NME_ESTADO_FINAL", String.class),
						row.get("NME_PRIMARY_NAME", String.class)))
				.sorted().collect(Collectors.toList());
		assertEquals(List.of("Transição Automática | aprovacao.aprovarComEdicao | Publicado | Desconto em academias e clubes",
				"Transição Automática | publicado.editar | Em elaboração | Desconto em academias",
				"admin | elaboracao.enviar | Aguardando aprovação | Desconto em academias e clubes",
				"admin | elaboracao.publicar | Publicado | Desconto em academias",
				"admin | publicado.despublicar | Despublicado | Desconto em academias e clubes"), log);
	}
}
