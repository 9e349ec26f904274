/* Stand-in for the portal server (not here): the portal's HTTP authenticator, which answers the
 * user of the request's portal session (none for a guest). */
package lumis.portal.authentication.http;

import lumis.portal.authentication.SessionConfig;

public class HttpAuthenticatorFactory {
	private static final String GUEST = "00000000D00000000000000000000002";

	public static IHttpAuthenticator getHttpAuthenticator() {
		return (request, response) -> {
			SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();
			return sessionConfig == null || GUEST.equals(sessionConfig.getUserId()) ? null : sessionConfig.getUserId();
		};
	}
}
