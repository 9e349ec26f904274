/* Stand-in for the portal server (not here): the portlet session, one map for every scope. */
package lumis.standin;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.portlet.PortletContext;
import javax.portlet.PortletSession;

public class Session implements PortletSession {
	private final Map<String, Object> attributes;
	private final long created = System.currentTimeMillis();
	private final String id = ContentManager.newId();

	public Session() {
		this(new ConcurrentHashMap<String, Object>());
	}

	public Session(Map<String, Object> attributes) {
		this.attributes = attributes;
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public Object getAttribute(String name, int scope) {
		return attributes.get(name);
	}

	public Enumeration<String> getAttributeNames() {
		return Collections.enumeration(attributes.keySet());
	}

	public Enumeration<String> getAttributeNames(int scope) {
		return getAttributeNames();
	}

	public long getCreationTime() {
		return created;
	}

	public String getId() {
		return id;
	}

	public long getLastAccessedTime() {
		return created;
	}

	public int getMaxInactiveInterval() {
		return -1;
	}

	public void invalidate() {
		attributes.clear();
	}

	public boolean isNew() {
		return attributes.isEmpty();
	}

	public void removeAttribute(String name) {
		attributes.remove(name);
	}

	public void removeAttribute(String name, int scope) {
		attributes.remove(name);
	}

	public void setAttribute(String name, Object value) {
		if (value == null)
			attributes.remove(name);
		else
			attributes.put(name, value);
	}

	public void setAttribute(String name, Object value, int scope) {
		setAttribute(name, value);
	}

	public void setMaxInactiveInterval(int interval) {
	}

	public PortletContext getPortletContext() {
		return null;
	}

	public Map<String, Object> getAttributeMap() {
		return attributes;
	}

	public Map<String, Object> getAttributeMap(int scope) {
		return attributes;
	}
}
