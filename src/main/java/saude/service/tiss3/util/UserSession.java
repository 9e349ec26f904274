package saude.service.tiss3.util;

/**
 * Classe de encapsulamento dos dados dos usuarios do Tiss dos diferentes perfis.
 *
 */
public class UserSession {

	/**
	 * CodUsuario.
	 */
	private String codUsu; 
	
	/**
	 * Login do usuário.
	 */
	private String login;
	
	/**
	 * Código do usuário.
	 */
	private String code;
	
	/**
	 * User.
	 */
	private String user;
	
	/**
	 * UserId do lumis.
	 */
	private String lumisUserId;
	
	/**
	 * Username do lumis.
	 */
	private String lumisUsername;
	
	/**
	 * User Login do lumis.
	 */
	private String lumisUserLogin;
	
	/**
	 * Retorna o codUsuário.
	 * 
	 * @return {@link String} codUsu
	 */
	public String getCodUsu() {
		// Value of the user id portlet attribute, which may be null.
		return codUsu;
	}
	
	/**
	 * Atualiza o valor do código do userSession.
	 * 
	 * @param codUsu {@link String}
	 */
	public void setCodUsu(String codUsu) {
		this.codUsu = codUsu;
	}
	
	/**
	 * Retorna o login.
	 * 
	 * @return {@link String} login
	 */
	public String getLogin() {
		// Session login of the profile, not the portal login.
		return login;
	}
	
	/**
	 * Atualiza o valor do login do userSession.
	 * 
	 * @param login {@link String}
	 */
	public void setLogin(String login) {
		this.login = login;
	}
	
	/**
	 * Retorna o código.
	 * 
	 * @return {@link String} code
	 */
	public String getCode() {
		// Profile-specific code, chosen in TissUtil by Perfil.
		return code;
	}
	
	/**
	 * Atualiza o valor do código do userSession.
	 * 
	 * @param code {@link String}
	 */
	public void setCode(String code) {
		this.code = code;
	}
	
	/**
	 * Retorna o user.
	 * 
	 * @return {@link String} user.
	 */
	public String getUser() {
		// Profile-specific display user attribute.
		return user;
	}
	
	/**
	 * Atualiza o valor do user.
	 * 
	 * @param user {@link String}
	 */
	public void setUser(String user) {
		this.user = user;
	}
	
	/**
	 * Retorna o lumisUserId.
	 * 
	 * @return {@link String} lumisUserId.
	 */
	public String getLumisUserId() {
		// Portal session user id.
		return lumisUserId;
	}
	
	/**
	 * Atualiza o código do lumisUserId.
	 * 
	 * @param lumisUserId {@link String}
	 */
	public void setLumisUserId(String lumisUserId) {
		this.lumisUserId = lumisUserId;
	}
	
	/**
	 * Retorna o lumisUsername.
	 * @return {@link String} lumisUsername.
	 */
	public String getLumisUsername() {
		return lumisUsername;
	}
	
	/**
	 * Atualiza o lumisUsername.
	 * 
	 * @param lumisUsername {@link String}
	 */
	public void setLumisUsername(String lumisUsername) {
		this.lumisUsername = lumisUsername;
	}
	
	/**
	 * Retorna o lumisUserLogin.
	 * 
	 * @return {@link String} lumisUserLogin.
	 */
	public String getLumisUserLogin() {
		return lumisUserLogin;
	}
	
	/**
	 * Atualiza o lumisUserLogin.
	 * 
	 * @param lumisUserLogin
	 */
	public void setLumisUserLogin(String lumisUserLogin) {
		this.lumisUserLogin = lumisUserLogin;
	}

	/**
	 * Construtor.
	 * 
	 * @param login {@link String}
	 * @param code {@link String}
	 * @param user {@link String}
	 * @param lumisUserId {@link String}
	 * @param lumisUsername {@link String}
	 * @param lumisUserLogin {@link String}
	 * @param codUsu {@link String}
	 */
	public UserSession(String login, String code, String user, String lumisUserId,
			String lumisUsername, String lumisUserLogin, String codUsu){
		// Every field may be null when the matching session attribute is absent.
		this.login = login;
		this.code = code;
		this.user = user;
		this.lumisUserId = lumisUserId;
		this.lumisUsername = lumisUsername;
		this.lumisUserLogin = lumisUserLogin;
		this.codUsu = codUsu;
	}
	
	/**
	 * Leaves every field null; used when fields are filled through setters.
	 */
	public UserSession() {
		
	}
	
	/**
	 * codUsu is left out of the text.
	 */
	@Override
	public String toString(){
		
		return "login: "+ login +"\n" 
				+ "code: " + code + "\n" 
				+ "user: " + user + "\n" 
				+ "lumisUserId: " + lumisUserId +"\n" 
				+ "lumisUsername: "+ lumisUsername +"\n" 
				+ "lumisUserLogin: " + lumisUserLogin;
	}
}
