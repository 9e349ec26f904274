/* Stand-in for the portal server (not here): the crypto manager's reversible cipher, AES-128 under
 * the stand-in installation's key (the lumis.crypto.key system property, or the one below),
 * Base64 text. Settings encrypted for the real portal do not decrypt here. */
package lumis.portal.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoManager {
	private static final String KEY = System.getProperty("lumis.crypto.key", "portal-stand-in!");

	public IReversibleCipher getReversibleCipher() {
		return new IReversibleCipher() {
			public String encrypt(String value) {
				try {
					return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(value.getBytes(StandardCharsets.UTF_8)));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}

			public String decrypt(String value) throws InvalidEncryptedValueException {
				try {
					return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
				} catch (Exception e) {
					throw new InvalidEncryptedValueException("Invalid encrypted value", e);
				}
			}
		};
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), 0, 16, "AES"));
		return cipher;
	}
}
