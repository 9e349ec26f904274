package sai.service.encontreumcorretor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.standin.Doui;
import lumis.standin.Session;

/** Broker administration with its checks, the search by region, state and product, broker names and the logged-in broker's e-mail from the back end, regions as a hidden list. */
class EncontreUmCorretorTest {
	private static final String SI = "sai.encontreumcorretor";

	@SuppressWarnings("unchecked")
	private static String regiao(String nome) throws PortalException {
		return (String) ((Map<String, Object>) new Doui("admin", SI).processAction("adicionarRegiao", null,
				Map.of("nomeRegiao", new String[] { nome }, "estado", new String[] { "SP" })).get("parameters")).get("id");
	}

	private static void adicionar(String regiao) throws PortalException {
		new Doui("admin", SI).processAction("adicionar", null, Map.of("listaCorretores", new String[] { "5001" }, "estado", new String[] { "SP" },
				"idRegiao", new String[] { regiao }, "codigoProduto", new String[] { "AUTO", "VIDA" }));
	}

	/** A call from the finder's interface instance on its page. */
	private static Doui busca() throws PortalException {
		Doui doui = new Doui(null, SI);
		doui.getRequest().setServiceInterfaceInstance("sai.encontreumcorretor.busca");
		return doui;
	}

	/** The brokers the search form finds for a region of SP and a product. */
	private static TabularData busca(String regiao, String produto) throws PortalException {
		Doui doui = busca();
		doui.getRequest().setParameters(Map.of("idRegiao", new String[] { regiao }, "estado", new String[] { "SP" }, "codigoProduto", new String[] { produto }));
		return ((TabularSource<?>) doui.load("default", null)).getData();
	}

	@Test
	void brokersWithTheirChecksNamesAndEmail() throws Exception {
		BackendServer.start();
		String capital = regiao("Capital");
		String interior = regiao("Interior");
		adicionar(capital);
		assertEquals("Já existe esse corretor cadastrado para esse Estado, Região e Produto", assertThrows(PortalException.class, () -> adicionar(capital)).getMessage());
		assertEquals("Não foi possível excluir pois as seguintes regiões tem corretores associados: Capital.", assertThrows(PortalException.class,
				() -> new Doui("admin", SI).processAction("excluirRegiao", null, Map.of("id", new String[] { capital }))).getMessage());

		List<String> rows = new ArrayList<String>();
		for (ISourceData row : ((TabularSource<?>) busca().load("default", null)).getData().getRows())
			rows.add(row.get("codigoProdutor") + " " + row.get("codigoProduto") + " " + row.get("nomeCorretor"));
		rows.sort(null);
		assertEquals(List.of("5001 AUTO Ana Ribeiro Corretora", "5001 VIDA Ana Ribeiro Corretora"), rows);
		// the search form's region, state and product filter the brokers
		assertEquals(List.of(1, 0), List.of(busca(capital, "VIDA").getRows().size(), busca(interior, "VIDA").getRows().size()));

		Doui logado = busca();
		logado.getRequest().setPortletSession(new Session(new HashMap<String, Object>(Map.of("nac.login.codigoProdutor", "5001"))));
		assertEquals("ana@ribeiro.example", ((TabularSource<?>) logado.load("dadosCorretor", null)).getData().getRows().get(0).get("email"));

		// each broker that logs in (the brokers' area) gets its own e-mail row
		for (String[] corretor : new String[][] { { "nac12345", "senha-nac", "nac12345@corretora.example" }, { "nac5001", "senha-nac-5001", "ana@ribeiro.example" } }) {
			Session sessao = new Session();
			Doui login = new Doui(null, "nac.autenticacao");
			login.getRequest().setServiceInterfaceInstance("nac.login");
			login.getRequest().setPortletSession(sessao);
			login.processAction("login", null, Map.of("login", new String[] { corretor[0] }, "password", new String[] { corretor[1] }, "g-recaptcha-response", new String[] { "token-valido-de-teste" }));
			Doui dele = busca();
			dele.getRequest().setPortletSession(sessao);
			assertEquals(corretor[2], ((TabularSource<?>) dele.load("dadosCorretor", null)).getData().getRows().get(0).get("email"));
		}

		String hidden = new Doui(null, SI).control("<control id=\"regioes\" className=\"sai.service.encontreumcorretor.control.ListToInputHiddenControl\" sourceId=\"regiao\" dataId=\"nomeRegiao\"/>");
		assertTrue(hidden.contains("<value>Capital;Interior</value>"), hidden);
	}
}
