package nac.service.acompanhamentodesinistro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.doui.source.TabularSource;
import lumis.standin.Doui;

class AcompanhamentoSinistroErrorMessageDataProviderTest {
	private static int mensagens(String login) throws Exception {
		return ((TabularSource<?>) new Doui(login, "nac.acompanhamentosinistro.mensagem").load("default", null)).getData().getRows().size();
	}

	@Test
	void theMessageShowsOnlyToWhoMayNotViewTheClaimTracking() throws Exception {
		new Doui("admin", "nac.acompanhamentosinistro.mensagem").processAction("adicionar", null,
				Map.of("NME_TITULO", new String[] { "Acesso restrito" }, "DSC_MENSAGEM", new String[] { "Seu perfil não acompanha sinistros." }));
		assertEquals(1, mensagens("cn=nac12345,ou=corretores,dc=seguradora,dc=example"));
		assertEquals(0, mensagens("corretora"));
	}
}
