package backend;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/** Starts the back ends' stand-in at http://localhost:8080/backend/ (the address the settings in src/main/def name) the portal stand-in's entry at /portal/ and REST host at /lumis/api/rest/, the captcha image at /kaptcha.jpg (and /portal/captcha.jpg) and the NAC's session check, once for the test run; port 80 too, as the HTTP proxy the code names. */
public class BackendServer {
	private static Server server;

	public static synchronized void start() throws Exception {
		if (server != null)
			return;
		server = new Server(8080);
		// proxy.example:80, the HTTP proxy the pension simulator's code names (stubs/hosts maps the name here)
		org.eclipse.jetty.server.ServerConnector proxy = new org.eclipse.jetty.server.ServerConnector(server);
		proxy.setPort(80);
		server.addConnector(proxy);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addServlet(BackendServlet.class, "/backend/*");
		context.addServlet(BackendServlet.class, "/api/v1/answer");
		// its @MultipartConfig, which only a web application's annotation scan reads
		context.addServlet(lumis.standin.PortalServlet.class, "/portal/*").getRegistration().setMultipartConfig(new javax.servlet.MultipartConfigElement(""));
		ServletHolder rest = context.addServlet(org.glassfish.jersey.servlet.ServletContainer.class, "/lumis/api/rest/*");
		rest.setInitParameter("javax.ws.rs.Application", "lumis.standin.RestApplication");
		// a REST call runs as its user=LOGIN, as the portal's REST host runs it in the user's session
		context.addFilter(lumis.standin.SessionFilter.class, "/lumis/api/rest/*", java.util.EnumSet.of(javax.servlet.DispatcherType.REQUEST));
		// the pages' captcha image (web.xml's /kaptcha.jpg and /portal/captcha.jpg), its text producer given one character: the text is always "xxxxx"
		ServletHolder kaptcha = context.addServlet(com.google.code.kaptcha.servlet.KaptchaServlet.class, "/kaptcha.jpg");
		kaptcha.setInitParameter("kaptcha.textproducer.char.string", "x");
		context.addServlet(kaptcha, "/portal/captcha.jpg");
		// the NAC's session check (web.xml's), which answers "true" to a logged-in session
		context.addFilter(lumis.standin.SessionFilter.class, "/nac/integracao/auth/forward", java.util.EnumSet.of(javax.servlet.DispatcherType.REQUEST));
		context.addServlet(nac.service.integracao.auth.forward.NacIntegracaoAuthForward.class, "/nac/integracao/auth/forward");
		// the portal's pages: the page on the request, then the customers' area's product guard (as web.xml maps them)
		context.addFilter(lumis.portal.url.WebResourceDiscoveryFilter.class, "/main.jsp", java.util.EnumSet.of(javax.servlet.DispatcherType.REQUEST));
		context.addFilter(br.com.evtavia.arealogada.filter.redirect.AreaLogadaPropertyBagRequestFilter.class, "/main.jsp", java.util.EnumSet.of(javax.servlet.DispatcherType.REQUEST));
		// the portal's file download page: the request's user, then the customers' area's download guard (as web.xml maps them)
		context.addFilter(lumis.standin.SessionFilter.class, "/lumis/portal/file/fileDownload.jsp", java.util.EnumSet.of(javax.servlet.DispatcherType.REQUEST));
		context.addFilter(br.com.evtavia.file.download.filter.FileDownloadFilter.class, "/lumis/portal/file/fileDownload.jsp", java.util.EnumSet.of(javax.servlet.DispatcherType.REQUEST));
		context.addServlet(lumis.standin.FileServlet.class, "/lumis/portal/file/fileDownload.jsp");
		context.addServlet(lumis.standin.FileServlet.class, "/data/files/*");
		server.setHandler(context);
		server.start();
	}
}
