package evtavia.webservice.adapter.proxy;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.w3c.dom.Document;

/**
 * A GenericProxy that also sends the user's credentials as HTTP Basic authentication.
 */
public class BasicAuthenticationProxy extends GenericProxy {

	private String username;
	private String password;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	protected void setRequestHeaders(Document requestConfigDocument, HttpURLConnection httpConn, ProxyRequest proxyRequest) {
		super.setRequestHeaders(requestConfigDocument, httpConn, proxyRequest);
		httpConn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8)));
	}
}
