/* Stand-in for the portal server (not here): the portlet session, one map: the application scope's
 * attributes under their names (the HTTP session's), the portlet scope's (PORTLET_SCOPE given) under
 * javax.portlet.p.NAME, as portlet containers keep them. */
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
		return attributes.get(key(name, scope));
	}

	private static String key(String name, int scope) {
		return scope == PORTLET_SCOPE ? "javax.portlet.p." + name : name;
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
		attributes.remove(key(name, scope));
	}

	public void setAttribute(String name, Object value) {
		if (value == null)
			attributes.remove(name);
		else
			attributes.put(name, value);
	}

	public void setAttribute(String name, Object value, int scope) {
		setAttribute(key(name, scope), value);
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

	/** The portlet session's application scope is the HTTP session: this session as one. */
	public javax.servlet.http.HttpSession asHttpSession() {
		return (javax.servlet.http.HttpSession) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { javax.servlet.http.HttpSession.class }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getAttribute": return getAttribute((String) args[0]);
			case "setAttribute": setAttribute((String) args[0], args[1]); return null;
			case "removeAttribute": removeAttribute((String) args[0]); return null;
			case "getAttributeNames": return getAttributeNames();
			case "invalidate": invalidate(); return null;
			case "getId": return id;
			case "getCreationTime": case "getLastAccessedTime": return created;
			case "isNew": return isNew();
			case "getMaxInactiveInterval": return -1;
			case "hashCode": return System.identityHashCode(proxy);
			case "equals": return proxy == args[0];
			default: return null;
			}
		});
	}

	/** The attributes of an HTTP session, as this session's map. */
	public static Map<String, Object> attributesOf(final javax.servlet.http.HttpSession session) {
		return new java.util.AbstractMap<String, Object>() {
			public Object get(Object name) {
				return session.getAttribute((String) name);
			}

			public Object put(String name, Object value) {
				Object old = session.getAttribute(name);
				session.setAttribute(name, value);
				return old;
			}

			public Object remove(Object name) {
				Object old = session.getAttribute((String) name);
				session.removeAttribute((String) name);
				return old;
			}

			public java.util.Set<Map.Entry<String, Object>> entrySet() {
				java.util.Map<String, Object> copy = new java.util.LinkedHashMap<String, Object>();
				for (String name : Collections.list(session.getAttributeNames()))
					copy.put(name, session.getAttribute(name));
				return new java.util.AbstractSet<Map.Entry<String, Object>>() {
					public java.util.Iterator<Map.Entry<String, Object>> iterator() {
						final java.util.Iterator<Map.Entry<String, Object>> entries = copy.entrySet().iterator();
						return new java.util.Iterator<Map.Entry<String, Object>>() {
							private Map.Entry<String, Object> last;

							public boolean hasNext() {
								return entries.hasNext();
							}

							public Map.Entry<String, Object> next() {
								return last = entries.next();
							}

							public void remove() {
								session.removeAttribute(last.getKey());
							}
						};
					}

					public int size() {
						return copy.size();
					}
				};
			}
		};
	}
}
