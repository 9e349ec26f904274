/*
 * Reversible per-character cipher: encrypt adds to each character the key character at the same
 * index modulo the key length, decrypt subtracts it, and spaces (code 32) pass through unchanged
 * both ways. Sums wrap within char range; e.g. 'a' (97) with key char 'A' (65) gives char 162.
 * Both methods log under the login handler's logger category.
 */
package saude.service.common.loginOdonto;

import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

public class EncryptManager {

	private static ILogger logger = LoggerFactory.getLogger(AutenticacaoOdontoProcessActionHandler.class);

	public static String encrypt(String plain, String key) {
		char[] plainChars = plain.toCharArray();
		char[] keyChars = key.toCharArray();
		String crypt = "";
		for (int foo = 0; foo < plainChars.length; foo++) {
			char tmp;
			if (plainChars[foo] != 32)
				tmp = (char) (plainChars[foo] + keyChars[(foo % keyChars.length)]);
			else {
				tmp = 32;
			}
			crypt = crypt + tmp;
		}

		logger.info("------------------------------------------------");
		logger.info("encrypt - retorno: " + crypt);
		logger.info("------------------------------------------------");

		return crypt;
	}

	public static String decrypt(String crypted, String key) {
		char[] cryptChars = crypted.toCharArray();
		char[] keyChars = key.toCharArray();
		String plain = "";
		for (int foo = 0; foo < cryptChars.length; foo++) {
			char tmp;
			if (cryptChars[foo] != 32) {
				tmp = (char) (cryptChars[foo] - keyChars[(foo % keyChars.length)]);
			} else
				tmp = 32;
			plain = plain + tmp;
		}

		logger.info("------------------------------------------------");
		logger.info("encrypt - crypted: " + crypted);
		logger.info("------------------------------------------------");
		return plain;
	}

}
