/*
 * Builds a token by joining login, canal, data, hora and privateKey with pipe separators, hashing
 * that text with MD5 and returning the 16-byte digest as Base64.
 */
package sai.service.redereferenciada.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;

public class GenerateToken {
    
    public static String create(String login, String canal, String data, String hora, String privateKey) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            
            String key = String.format("%s|%s|%s|%s|%s", login, canal, data, hora, privateKey);
            
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // between hosts.
            byte[] bytes = messageDigest.digest(key.getBytes());
            
            return Base64.encodeBase64String(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

}
