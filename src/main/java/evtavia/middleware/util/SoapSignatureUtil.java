/*
 * Produces request-signing values: a UTC timestamp and a Base64 HMAC-SHA256 signature keyed from a
 * properties resource.
 */
package evtavia.middleware.util;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SoapSignatureUtil {
	private static final String UTF8_CHARSET = "UTF-8";
    private static final String HMAC_SHA256_ALGORITHM = "HmacSHA256";

	/**
	 * Formats the current instant in GMT with a literal Z appended, to whole seconds and without
	 * milliseconds.
	 */
	public static String getTimestamp() {
		String timestamp = null;
		
        Calendar cal = Calendar.getInstance();
        DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dfm.setTimeZone(TimeZone.getTimeZone("GMT"));
        timestamp = dfm.format(cal.getTime());
        
        return timestamp;
	}

	/**
	 * The signed text is access.key.id, action and timeStamp joined with no separator, so key K,
	 * action A and time T sign "KAT". It is hashed with secret.key.id as the UTF-8 HMAC key and
	 * returned Base64-encoded.
	 */
	public static String getSignature(String action, String timeStamp) throws Exception {
		Properties props = getKeySoapSignature();

		StringBuilder stringToSign = new StringBuilder();
		stringToSign.append(props.getProperty("access.key.id")).append(action).append(timeStamp);

        Mac sha256_HMAC = Mac.getInstance(HMAC_SHA256_ALGORITHM);
        SecretKeySpec secret_key = new SecretKeySpec(props.getProperty("secret.key.id").getBytes(UTF8_CHARSET), HMAC_SHA256_ALGORITHM);
        sha256_HMAC.init(secret_key);
        String signatureCliente = new String(org.apache.commons.codec.binary.Base64.encodeBase64(sha256_HMAC.doFinal(stringToSign.toString().getBytes(UTF8_CHARSET))));

        return signatureCliente;
	}	

	/**
	 * Reloads soap_signature.properties on every call, resolved relative to this class's package;
	 * read errors are rethrown wrapped in a new IOException.
	 */
	public static Properties getKeySoapSignature()
			throws Exception {
		Properties props = new Properties();
		try (InputStream in = SoapSignatureUtil.class.getResourceAsStream("soap_signature.properties")) {
			props.load(in);
		} catch (IOException e) {
			throw new IOException(e);
		}
		return props;
	}

	
}
