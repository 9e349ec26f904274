package nac.common.helper;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of a value with the key the caller gives: the key text is reduced to a
 * 128-bit AES key by SHA-256, and the cipher text goes out in URL-safe Base64, as it is sent
 * in query strings.
 */
public class EncryptHelper
{
	private static final EncryptHelper instance = new EncryptHelper();

	private EncryptHelper()
	{
		/* método nulo */
	}

	public static EncryptHelper getInstance()
	{
		return instance;
	}

	public String encryptAES(String value, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException
	{
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
		return Base64.getUrlEncoder().encodeToString(cipher.doFinal(value.getBytes("UTF-8")));
	}

	SecretKeySpec getKey(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException
	{
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
	}
}
