package nac.autenticacao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;

import org.junit.jupiter.api.Test;

import lumis.portal.filesystem.PortalBaseFolder;
import lumis.standin.Doui;

/** The travel-insurance broker check signs its SOAP call with the key store at DATA
 * sas/keystore/keystore; the test's key store (alias certificatekey) has a test password, which
 * the code's placeholder passwords do not open. */
class SeguroViagemCorretorManagerTest {
	@Test
	void theCallIsNotMadeWhenThePlaceholderPasswordCannotOpenTheKeyStore() throws Exception {
		File keyStore = new File(PortalBaseFolder.DATA.getAbsolutePath("sas/keystore/keystore"));
		if (!keyStore.exists()) {
			keyStore.getParentFile().mkdirs();
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "certificatekey", "-keyalg", "RSA", "-keysize", "2048",
					"-dname", "CN=Portal do corretor (teste)", "-validity", "2", "-storetype", "JKS", "-keystore", keyStore.getPath(), "-storepass", "senha-do-teste", "-keypass", "senha-do-teste")
					.inheritIO().start();
			assertEquals(0, keytool.waitFor());
		}
		Doui doui = new Doui("cn=nac12345,ou=corretores,dc=seguradora,dc=example", "nac.autenticacao");
		SeguroViagemException error = assertThrows(SeguroViagemException.class,
				() -> SeguroViagemCorretorManager.getInstance().isCorretor("nac12345", null, doui.getRequest(), doui.getResponse()));
		assertEquals("Keystore was tampered with, or password was incorrect", error.getCause().getMessage());
	}
}
