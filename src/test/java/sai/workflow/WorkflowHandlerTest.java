package sai.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import lumis.doui.source.TabularSource;
import lumis.standin.Doui;
import lumis.standin.SendMailManager;

class WorkflowHandlerTest {
	private static final String REDATORA = "5A1000000000000000000000000000A1";

	private void save(String login, String id, String transition, String assignedTo) throws Exception {
		new Doui(login, "sai.descontobeneficio").processAction("editar", null, Map.of("COD_ID", new String[] { id },
				"lumis.content.workflow.WorkflowController#TRANSITION", new String[] { transition }, "lumis.content.workflow.WorkflowController#ASSIGNED_TO", new String[] { assignedTo }));
	}

	@Test
	void mailsWhomTheTransitionNamesAndLogsIt() throws Exception {
		long start = System.currentTimeMillis() - 1000;
		new Doui("admin", "sai.acompanhamentopublicacao").processAction("adicionarResponsavel", null, Map.of("COD_USUARIO", new String[] { REDATORA },
				"NME_RESPONSAVEL", new String[] { "Célia Chefe" }, "DSC_EMAIL_RESPONSAVEL", new String[] { "chefe.marketing@seguradora.example" }, "NME_AREA", new String[] { "Marketing" }));
		String id = (String) ((Map<?, ?>) new Doui("redatora", "sai.descontobeneficio").processAction("adicionar", null,
				Map.of("NME_TITULO", new String[] { "Desconto em óticas" })).get("parameters")).get("COD_ID");
		save("redatora", id, "elaboracao.enviar", "SAI.aprovadores");
		save("aprovador", id, "aprovacao.reprovar", "");

		List<String> mails = Stream.of(SendMailManager.folder().listFiles()).filter(folder -> folder.lastModified() >= start).map(folder -> {
			try {
				return new String(Files.readAllBytes(new File(folder, "mail.txt").toPath()), "UTF-8");
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		}).filter(text -> text.contains("Desconto em óticas")).map(text -> text.substring(text.indexOf("To: "), text.indexOf("\nCc:")) + " | " + text.substring(text.indexOf("Subject: "), text.indexOf("\nSource:")))
				.sorted().collect(Collectors.toList());
		assertEquals(List.of("To: aprovador@seguradora.example | Subject: Portal - \"Desconto em óticas\" foi para \"Aguardando aprovação\" por Renata Redatora",
				"To: redatora@seguradora.example, chefe.marketing@seguradora.example | Subject: Portal - \"Desconto em óticas\" foi para \"Em elaboração\" por Artur Aprovador"), mails);

		List<String> log = ((TabularSource<?>) new Doui("admin", "sai.acompanhamentopublicacao").load("transicoes", null)).getData().getRows().stream()
				.filter(row -> id.equals(row.get("COD_ITEM_ID", String.class)))
				.map(row -> String.join(" | ", row.get("NME_USUARIO", String.class), row.get("COD_TRANSICAO", String.class), row.get("NME_ESTADO_INICIAL", String.class),
						row.get("NME_ESTADO_FINAL", String.class), String.valueOf(row.get("NME_AREA", String.class)), row.get("NME_PRIMARY_NAME", String.class), row.get("DSC_SERV_INST_PATH", String.class)))
				.sorted().collect(Collectors.toList());
		assertEquals(List.of("aprovador | aprovacao.reprovar | Aguardando aprovação | Em elaboração | null | Desconto em óticas | site institucional",
				"redatora | elaboracao.enviar | Em elaboração | Aguardando aprovação | Marketing | Desconto em óticas | site institucional"), log);
	}
}
