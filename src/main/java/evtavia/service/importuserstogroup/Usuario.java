package evtavia.service.importuserstogroup;

/**
 * A user read from the imported file: the portal user id found for the login, and the login as
 * it was looked up.
 */
public class Usuario {

	private final String userId;
	private final String login;

	/**
	 * @param userId id of the portal user; may be null when the login was not found.
	 * @param login the login read from the file.
	 */
	public Usuario(String userId, String login) {
		this.userId = userId;
		this.login = login;
	}

	public String getUserId() {
		return userId;
	}

	public String getLogin() {
		return login;
	}
}
