package nac.service.integracao.auth.forward;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.Test;

import lumis.standin.SessionFilter;

/** The servlet as web.xml maps it, behind the stand-in's session filter, on a port of its own. */
class NacIntegracaoAuthForwardTest {
	private static final String PATH = "/nac/integracao/auth/forward";

	private static HttpURLConnection post(int port, String query, String cookie) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + PATH + query).openConnection();
		connection.setRequestMethod("POST");
		if (cookie != null)
			connection.setRequestProperty("Cookie", cookie);
		return connection;
	}

	@Test
	void answersTrueOnlyToALoggedInUsersSession() throws Exception {
		Server server = new Server(0);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addFilter(SessionFilter.class, PATH, EnumSet.of(DispatcherType.REQUEST));
		context.addServlet(NacIntegracaoAuthForward.class, PATH);
		server.setHandler(context);
		server.start();
		try {
			int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			HttpURLConnection first = post(port, "?user=corretora", null);
			assertEquals(500, first.getResponseCode());
			String session = first.getHeaderField("Set-Cookie").split(";")[0];

			HttpURLConnection broker = post(port, "?user=corretora", session);
			assertEquals(200, broker.getResponseCode());
			assertEquals("true", new String(broker.getInputStream().readAllBytes(), "UTF-8"));

			assertEquals(500, post(port, "", session).getResponseCode());
		} finally {
			server.stop();
		}
	}
}
