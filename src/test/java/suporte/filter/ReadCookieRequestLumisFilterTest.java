package suporte.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.Test;

/** The filter as web.xml maps it, in front of the page it watches, on a port of its own. */
class ReadCookieRequestLumisFilterTest {
	private static final String PATH = "/lumis/portal/controller/html/ServiceInterfaceInstanceControllerHtml.jsp";

	@Test
	void logsOnlyCookiesWhoseValuesReachTheLimitAndAlwaysPassesTheRequestOn() throws Exception {
		List<String> logged = new ArrayList<>();
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				logged.add(event.getRenderedMessage());
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		};
		Logger logger = Logger.getLogger(ReadCookieRequestLumisFilter.class.getName());
		logger.addAppender(appender);
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.getConnectionFactory(HttpConnectionFactory.class).getHttpConfiguration().setRequestHeaderSize(32768);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.addFilter(ReadCookieRequestLumisFilter.class, PATH, EnumSet.of(DispatcherType.REQUEST));
		context.addServlet(new ServletHolder(new HttpServlet() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void doGet(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException {
				response.getWriter().write("pagina");
			}
		}), PATH);
		server.setHandler(context);
		server.start();
		try {
			int port = connector.getLocalPort();
			String big = "a".repeat(8000);
			assertEquals(200, get(port, "sessao=" + big + "; tema=" + "b".repeat(189)));
			assertTrue(logged.isEmpty());
			assertEquals(200, get(port, "sessao=" + big + "; tema=" + "b".repeat(190)));
			assertEquals(List.of("Total Size: 8190 Cookie [{sessao || Size: 8000} {tema || Size: 190} ]"), logged);
		} finally {
			server.stop();
			logger.removeAppender(appender);
		}
	}

	private static int get(int port, String cookies) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + PATH).openConnection();
		connection.setRequestProperty("Cookie", cookies);
		return connection.getResponseCode();
	}
}
