/*
 * Computes and checks the login token, which is the Base64 text of an MD5 digest over the input
 * string, a "|" and the private key.
 */
package saude.service.common.loginOdonto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.apache.commons.codec.binary.Base64;

public class TokenUtil {

	private static ILogger logger = LoggerFactory.getLogger(AutenticacaoOdontoProcessActionHandler.class);
	
	/**
	 * Hashes the bytes in the platform default charset and returns null when MD5 is unavailable.
	 */
	private static String createToken(String stringGenerator, String privateKey) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");

			String key = stringGenerator + "|" + privateKey;
			byte[] bytes = messageDigest.digest(key.getBytes());
			String retorno = Base64.encodeBase64String(bytes);
			
			logger.info("------------------------------------------------");
			logger.info("createToken - stringGenerator: " + stringGenerator);
			logger.info("createToken - retorno gerado");
			logger.info("------------------------------------------------");
			
			return retorno;
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	/**
	 * Upper-cases the computed token to match the caller's upper-cased received token, rejects an
	 * empty token, and compares with MessageDigest.isEqual, which also returns false on differing
	 * lengths.
	 */
	public static boolean validateToken(String token, String stringGenerator, String privateKey) {
		String realToken = createToken(stringGenerator, privateKey).toUpperCase();
		logger.info("------------------------------------------------");
		logger.info("validateToken - stringGenerator: " + stringGenerator);
		logger.info("validateToken - token recebido");
		logger.info("validateToken - realToken calculado");
		logger.info("------------------------------------------------");
		// O token recebido deve coincidir com o token calculado
		return !token.isEmpty() && MessageDigest.isEqual(realToken.getBytes(), token.getBytes());
	}
	
}
