/*
 * Derives a token as the Base64 text of the MD5 digest of the generator and key joined by "|"; the
 * 16-byte digest always gives 24 characters.
 */
package saude.service.empresa.infomacaogerencial;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

public class TokenUtil {

    public static String createToken(String stringGenerator, String privateKey) {
	String key = stringGenerator + "|" + privateKey;
	byte[] encoded = Base64.encodeBase64(DigestUtils.md5(key));
	return new String(encoded);
    }

}
