/* Stand-in for the portal server (not here): a user of the stand-in data file. */
package lumis.portal.user;

import org.w3c.dom.Element;

public class UserConfig {
	private final Element element;

	public UserConfig(Element element) {
		this.element = element;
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
}
