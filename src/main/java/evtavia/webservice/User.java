package evtavia.webservice;

/**
 * A portal user as the web service sends and receives it; the portal's booleans travel as 0 or 1
 * (see {@link UserConverter}).
 */
public class User {

	private String channelId;
	/** 1 when the user is disabled, 0 otherwise. */
	private int disabled;
	private String email;
	private String firstName;
	private String id;
	private String lastName;
	private String login;
	private String middleName;
	/** 1 when the user may have more than one session, 0 otherwise. */
	private int multiSession;
	private String origin;
	/** The portal's user type, as in UserConfig.getType(). */
	private int type;

	public User() {
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public int getDisabled() {
		return disabled;
	}

	public void setDisabled(int disabled) {
		this.disabled = disabled;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public int getMultiSession() {
		return multiSession;
	}

	public void setMultiSession(int multiSession) {
		this.multiSession = multiSession;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
