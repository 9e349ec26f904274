package sai.service.acompanhamentodevolucao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.portal.PortalException;
import lumis.standin.Doui;

class ConfiguracaoTest {
	@Test
	void storesTheOriginOnTheCallingInterfaceInstance() throws PortalException {
		new Doui("admin", "sai.acompanhamentodevolucao", "sai.devolucao.consulta").processAction("salvar", null, Map.of("origem", new String[] { "CORRETOR" }));
		assertEquals("CORRETOR", new Doui("admin", "sai.acompanhamentodevolucao", "sai.devolucao.consulta").load("default", null).getData().get("origem", String.class));
	}
}
