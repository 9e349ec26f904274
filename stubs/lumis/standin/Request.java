/* Stand-in for the portal server (not here): the service interface request a stand-in call makes:
 * the page's inputs (parameters, cookies, session) for one service instance, and, where the call
 * names one, the interface instance on its page. */
package lumis.standin;

import java.util.HashMap;
import java.util.Map;

import javax.portlet.PortletSession;
import javax.servlet.http.Cookie;

import org.w3c.dom.Element;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.page.PageConfig;
import lumis.portal.service.ServiceConfig;
import lumis.portal.serviceinstance.ServiceInstanceConfig;
import lumis.portal.servicecontainer.ServiceContainerRenderRequest;
import lumis.portal.serviceinterface.ServiceInterfaceConfig;
import lumis.portal.serviceinterfaceinstance.ServiceInterfaceInstanceConfig;

public class Request extends ServiceContainerRenderRequest {
	private final SessionConfig sessionConfig;
	private final ServiceInstanceConfig serviceInstanceConfig;
	private ServiceInterfaceInstanceConfig serviceInterfaceInstanceConfig;
	private String callerServiceInterfaceInstanceId;
	private Map<String, String[]> parameters = new HashMap<String, String[]>();
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	private Cookie[] cookies = new Cookie[0];
	private PortletSession session = new Session();
	private String serverName = "localhost";
	private int serverPort = 8080;

	public Request(SessionConfig sessionConfig, ServiceInstanceConfig serviceInstanceConfig) {
		this.sessionConfig = sessionConfig;
		this.serviceInstanceConfig = serviceInstanceConfig;
	}

	interface Handlers {
		void run() throws PortalException;
	}

	/** The handlers of the action being posted (set by Doui.processAction). */
	Handlers processActionHandlers;

	/** What the DOUI base does with an action posted to the interface: runs the process action's
	 * handlers on the submitted form (Doui.processAction). */
	public void runProcessActionHandlers() throws PortalException {
		processActionHandlers.run();
	}

	public void setServiceInterfaceInstance(String id) throws PortalException {
		serviceInterfaceInstanceConfig = id == null ? null : new ServiceInterfaceInstanceConfig(PortalState.get().find("interfaceInstance", id));
	}

	public void setCallerServiceInterfaceInstanceId(String id) {
		callerServiceInterfaceInstanceId = id;
	}

	public void setParameters(Map<String, String[]> parameters) {
		this.parameters = parameters;
	}

	public void setCookies(Cookie[] cookies) {
		this.cookies = cookies == null ? new Cookie[0] : cookies;
	}

	public void setPortletSession(PortletSession session) {
		this.session = session;
	}

	public void setServer(String serverName, int serverPort) {
		this.serverName = serverName;
		this.serverPort = serverPort;
	}

	public SessionConfig getSessionConfig() {
		return sessionConfig;
	}

	public ServiceConfig getServiceConfig() {
		return new ServiceConfig(serviceInstanceConfig.getServiceId());
	}

	public ServiceInstanceConfig getServiceInstanceConfig() {
		return serviceInstanceConfig;
	}

	public ServiceInterfaceInstanceConfig getServiceInterfaceInstanceConfig() {
		return serviceInterfaceInstanceConfig;
	}

	public String getServiceInterfaceInstanceId() {
		return serviceInterfaceInstanceConfig == null ? null : serviceInterfaceInstanceConfig.getId();
	}

	public String getCallerServiceInterfaceInstanceId() {
		return callerServiceInterfaceInstanceId != null ? callerServiceInterfaceInstanceId : getServiceInterfaceInstanceId();
	}

	public ServiceInterfaceConfig getServiceInterfaceConfig() {
		String id = serviceInterfaceInstanceConfig == null ? null : serviceInterfaceInstanceConfig.getServiceInterfaceId();
		try {
			return new ServiceInterfaceManager().getServiceInterfaceConfig(id, null);
		} catch (PortalException | RuntimeException e) {
			return new ServiceInterfaceConfig(id, null);
		}
	}

	public PageConfig getPageConfig() {
		return serviceInterfaceInstanceConfig == null ? null : new PageConfig((Element) serviceInterfaceInstanceConfig.getDefinition().getParentNode());
	}

	public String getParameter(String name) {
		String[] values = parameters.get(name);
		return values == null || values.length == 0 ? null : values[0];
	}

	public String[] getParameterValues(String name) {
		return parameters.get(name);
	}

	private final Map<String, lumis.portal.file.FileParameter> files = new HashMap<String, lumis.portal.file.FileParameter>();

	/** A file the form uploaded in that field. */
	public void setFileParameter(String name, lumis.portal.file.FileParameter file) {
		files.put(name, file);
	}

	public lumis.portal.file.FileParameter getFileParameter(String name) {
		return files.get(name);
	}

	public Map<String, String[]> getParameterMap() {
		return parameters;
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public Cookie[] getCookies() {
		return cookies;
	}

	public PortletSession getPortletSession() {
		return session;
	}

	/** The stand-in's call carries no HTTP headers of its own. */
	public java.util.Enumeration<String> getHeaderNames() {
		return java.util.Collections.emptyEnumeration();
	}

	/** The logged-in user, by login. */
	public java.security.Principal getUserPrincipal() {
		try {
			String login = PortalState.get().find("user", sessionConfig.getUserId()).getAttribute("login");
			return () -> login;
		} catch (PortalException e) {
			return null;
		}
	}

	/** The HTTP session: the portlet session's attributes (its application scope). */
	@Override
	public javax.servlet.http.HttpSession getSession() {
		return getSession(true);
	}

	@Override
	public javax.servlet.http.HttpSession getSession(boolean create) {
		return session instanceof Session ? ((Session) session).asHttpSession() : null;
	}

	/** The client's address: this machine's (the stand-in's calls come from here). */
	@Override
	public String getRemoteAddr() {
		return "127.0.0.1";
	}

	public String getServerName() {
		return serverName;
	}

	public int getServerPort() {
		return serverPort;
	}

	public boolean isSecure() {
		return false;
	}

	public boolean isPrinting() {
		return "1".equals(getParameter("lumPrinting"));
	}

	public String getMode() {
		return "view";
	}

	public int getServiceInstanceDebugLevel() {
		return 0;
	}
}
