package backend;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/** Starts the back ends' stand-in at http://localhost:8080/backend/ (the address the settings in src/main/def name) and the portal stand-in's entry at /portal/, once for the test run. */
public class BackendServer {
	private static Server server;

	public static synchronized void start() throws Exception {
		if (server != null)
			return;
		server = new Server(8080);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addServlet(BackendServlet.class, "/backend/*");
		context.addServlet(lumis.standin.PortalServlet.class, "/portal/*");
		server.setHandler(context);
		server.start();
	}
}
