/* Stand-in for the insurer's crypto library (com.evtavia.geweb.crypto, a company jar that is not
 * here): Rijndael with 128-bit blocks (AES) under the key the caller reads from its .key file,
 * Base64 text out and in. Only the members saude.service.common.files.Criptografia calls. */
package com.evtavia.geweb.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SASCrypto {
	private SecretKeySpec key;

	/** The key's bytes: 16, 24 or 32 of them (AES-128/192/256); other lengths are refused. */
	public void initT(byte[] keyBytes) throws Exception {
		if (keyBytes == null || (keyBytes.length != 16 && keyBytes.length != 24 && keyBytes.length != 32))
			throw new java.security.InvalidKeyException("Rijndael key must be 16, 24 or 32 bytes");
		key = new SecretKeySpec(keyBytes, "AES");
	}

	public String encrypt(String text) throws Exception {
		return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	public String decrypt(String text) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	private Cipher cipher(int mode) throws Exception {
		if (key == null)
			throw new IllegalStateException("initT was not called");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, key);
		return cipher;
	}
}
