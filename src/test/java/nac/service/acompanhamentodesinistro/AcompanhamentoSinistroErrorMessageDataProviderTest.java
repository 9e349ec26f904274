package nac.service.acompanhamentodesinistro;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.standin.Doui;

class AcompanhamentoSinistroErrorMessageDataProviderTest {
	/** The message instance of the AGS links' claim tracking page, rendered for the user. */
	private static String mensagem(String login) throws Exception {
		Doui doui = new Doui(login, "nac.acompanhamentosinistro.mensagem");
		doui.getRequest().setServiceInterfaceInstance("nac.acompanhamentosinistro.ags.mensagem");
		return doui.render(null);
	}

	@Test
	void theMessageShowsOnlyToWhoMayNotViewTheClaimTracking() throws Exception {
		new Doui("admin", "nac.acompanhamentosinistro.mensagem").processAction("adicionar", null,
				Map.of("NME_TITULO", new String[] { "Acesso restrito" }, "DSC_MENSAGEM", new String[] { "Seu perfil não acompanha sinistros." }));
		assertTrue(mensagem("cn=nac12345,ou=corretores,dc=seguradora,dc=example").contains("Seu perfil não acompanha sinistros."));
		assertFalse(mensagem("corretora").contains("Seu perfil não acompanha sinistros."));
	}
}
