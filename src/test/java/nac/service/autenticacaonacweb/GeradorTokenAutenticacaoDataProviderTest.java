package nac.service.autenticacaonacweb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import lumis.portal.PortalException;
import lumis.standin.Doui;

class GeradorTokenAutenticacaoDataProviderTest {
	/** The embedded JSON Web Key's parts are placeholders (<RSA_MODULUS>...), so no token can be signed. */
	@Test
	void theEmbeddedPlaceholderKeySignsNoToken() throws Exception {
		Doui doui = new Doui("corretora", "nac.autenticacaonacweb");
		PortalException refused = assertThrows(PortalException.class, () -> doui.load("default", null));
		assertEquals("Erro ao gerar token para autenticação no NAC Web!", refused.getMessage());
		assertEquals(NullPointerException.class, refused.getCause().getClass());
	}
}
