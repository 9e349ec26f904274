/* Stand-in for the portal server (not here): a user of the stand-in data file. */
package lumis.portal.user;

import org.w3c.dom.Element;

public class UserConfig {
	private final Element element;

	public UserConfig(Element element) {
		this.element = element;
	}

	/** A user not yet added (IUserManager.add). */
	public UserConfig() {
		try {
			this.element = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("user");
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	public Element getElement() {
		return element;
	}

	/** A copy apart from the stored user. */
	public UserConfig clone() {
		return new UserConfig((Element) element.cloneNode(true));
	}

	/** A null value removes the attribute. */
	private void set(String name, Object value) {
		if (value == null)
			element.removeAttribute(name);
		else
			element.setAttribute(name, value.toString());
	}

	public String getId() {
		return element.getAttribute("id");
	}

	public String getLogin() {
		return element.getAttribute("login");
	}

	public String getFirstName() {
		return element.getAttribute("firstName");
	}

	public String getMiddleName() {
		return element.getAttribute("middleName");
	}

	public String getLastName() {
		return element.getAttribute("lastName");
	}

	public String getFullName() {
		return String.join(" ", java.util.Arrays.asList(getFirstName(), getMiddleName(), getLastName()).stream().filter(name -> !name.isEmpty()).toArray(String[]::new));
	}

	public String getEmail() {
		return element.getAttribute("email");
	}

	public String getChannelId() {
		return element.hasAttribute("channelId") ? element.getAttribute("channelId") : null;
	}

	public boolean isDisabled() {
		return Boolean.parseBoolean(element.getAttribute("disabled"));
	}

	public boolean isMultiSession() {
		return Boolean.parseBoolean(element.getAttribute("multiSession"));
	}

	public int getType() {
		return element.hasAttribute("type") ? Integer.parseInt(element.getAttribute("type")) : 0;
	}

	public String getOrigin() {
		return element.hasAttribute("origin") ? element.getAttribute("origin") : null;
	}

	public void setId(String id) {
		set("id", id);
	}

	public void setChannelId(String channelId) {
		set("channelId", channelId);
	}

	public void setDisabled(boolean disabled) {
		set("disabled", disabled);
	}

	public void setEmail(String email) {
		set("email", email);
	}

	public void setFirstName(String firstName) {
		set("firstName", firstName);
	}

	public void setMiddleName(String middleName) {
		set("middleName", middleName);
	}

	public void setLastName(String lastName) {
		set("lastName", lastName);
	}

	public void setLogin(String login) {
		set("login", login);
	}

	public void setMultiSession(boolean multiSession) {
		set("multiSession", multiSession);
	}

	public void setType(int type) {
		set("type", type);
	}

	public void setOrigin(String origin) {
		set("origin", origin);
	}

	/** Kept with the user until IUserManager.add stores it. */
	public void setPassword(String password) {
		set("password", password);
	}
}
