/* Stand-in for the portal server (not here): users of the stand-in data file (added ones in memory). */
package lumis.standin;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

import lumis.portal.PortalException;
import lumis.portal.PortalObjectNotFoundException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.user.IUserManager;
import lumis.portal.user.UserConfig;
import lumis.util.ITransaction;

public class UserManager implements IUserManager {
	/** A copy of the stored user: its setters change it only once update stores it. */
	public UserConfig get(SessionConfig sessionConfig, String userId, ITransaction transaction) throws PortalException {
		return new UserConfig((Element) PortalState.get().find("user", userId).cloneNode(true));
	}

	public String getUserIdByLogin(SessionConfig sessionConfig, String login, ITransaction transaction) throws PortalException {
		return PortalState.get().find("user", "login", login).getAttribute("id");
	}

	public String add(SessionConfig sessionConfig, UserConfig userConfig, ITransaction transaction) throws PortalException {
		try {
			getUserIdByLogin(sessionConfig, userConfig.getLogin(), transaction);
			throw new PortalException("login already in use: " + userConfig.getLogin());
		} catch (PortalObjectNotFoundException e) {
			// the login is free
		}
		if (userConfig.getId().isEmpty())
			userConfig.setId(ContentManager.newId());
		if (!userConfig.getElement().hasAttribute("createdDate"))
			userConfig.getElement().setAttribute("createdDate", java.time.LocalDateTime.now().withNano(0).toString());
		PortalState state = PortalState.get();
		synchronized (state) {
			state.document().getDocumentElement().appendChild(state.document().importNode(userConfig.getElement(), true));
		}
		return userConfig.getId();
	}

	/** The given fields replace the stored ones, the password staying where they give none; a login
	 * another user holds is refused, with the portal's message. */
	public void update(SessionConfig sessionConfig, UserConfig userConfig, ITransaction transaction) throws PortalException {
		Element user = PortalState.get().find("user", userConfig.getId());
		try {
			if (!getUserIdByLogin(sessionConfig, userConfig.getLogin(), transaction).equals(userConfig.getId()))
				throw new PortalException("STR_PRINCIPAL_ID_ALREADY_EXISTS_USER;" + userConfig.getLogin());
		} catch (PortalObjectNotFoundException e) {
			// the login is free
		}
		String password = user.getAttribute("password");
		NamedNodeMap attributes = user.getAttributes();
		while (attributes.getLength() > 0)
			user.removeAttribute(attributes.item(0).getNodeName());
		attributes = userConfig.getElement().getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
			user.setAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		if (!user.hasAttribute("password"))
			user.setAttribute("password", password);
	}

	public void delete(SessionConfig sessionConfig, String userId, ITransaction transaction) throws PortalException {
		Element user = PortalState.get().find("user", userId);
		user.getParentNode().removeChild(user);
	}

	public void setPassword(SessionConfig sessionConfig, String userId, String password, ITransaction transaction) throws PortalException {
		PortalState.get().find("user", userId).setAttribute("password", password);
	}
}
