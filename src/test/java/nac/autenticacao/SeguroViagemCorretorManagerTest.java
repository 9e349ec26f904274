package nac.autenticacao;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.standin.Doui;

/** The travel-insurance broker check: a GetCorretores call signed with the build's test key store
 * (DATA sas/keystore/keystore, which the code's placeholder passwords open), answered by the back
 * end's codigoRetorno. */
class SeguroViagemCorretorManagerTest {
	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
	}

	@Test
	void aBrokerTheVendorKnowsIsOneAndAnotherIsNot() throws Exception {
		Doui doui = new Doui("cn=nac12345,ou=corretores,dc=seguradora,dc=example", "nac.autenticacao");
		assertTrue(SeguroViagemCorretorManager.getInstance().isCorretor("nac12345", null, doui.getRequest(), doui.getResponse()));
		assertFalse(SeguroViagemCorretorManager.getInstance().isCorretor("nac99999", null, doui.getRequest(), doui.getResponse()));
	}
}
