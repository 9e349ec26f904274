/*
 * Base64-encodes the UTF-8 bytes of a string. The checked encoding exception is rethrown unchecked
 * because every Java platform must support UTF-8.
 */
package evtavia.util;

import java.io.UnsupportedEncodingException;

import lumis.util.security.Base64;

/** Classe de operações de codificação
 * 
 *
 */
public class EncodingUtil {

	public static String encodeBase64( final String value ){
		byte[] passwordBytes;
		try{
			passwordBytes = value.getBytes( "UTF-8" );
		}catch( UnsupportedEncodingException e ){
			throw new RuntimeException( e );
		}
		return Base64.encode( passwordBytes );
	}
}
