/* Stand-in for the portal server (not here): Base64 text of bytes. */
package lumis.util.security;

public class Base64 {
	public static String encode(byte[] bytes) {
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}
}
