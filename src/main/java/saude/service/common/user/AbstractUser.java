/*
 * Holds the credentials and profile of a portal user logging in through one of several profiles,
 * and turns them into session attributes and permission fingerprints. A subclass is built from a
 * parameter map holding "code" and "senha", checked with validateUser, and then read through
 * getSessionProperties, whose login value comes from getLoginWebservice. Permissions arrive as an
 * XML string through setPermissionsXmlString; getPermissions parses it lazily, caches the
 * Document, and also refreshes permissionsEncoded, which getSessionProperties copies into the
 * session. Both encoders sort the codes, wrap each in braces and hash the concatenation with MD5,
 * so the same set always gives the same hex string.
 */
package saude.service.common.user;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lumis.doui.DouiContext;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public abstract class AbstractUser { 
	public static String USER_ORIGIN = "SAUDE";
	public static String USER_PASSWORD_PORTLET_ATTRIBUTE_NAME = "saude.password";
	public static String USER_LOGIN_PORTLET_ATTRIBUTE_NAME = "saude.login";
	public static String USER_ID_PORTLET_ATTRIBUTE_NAME = "saude.codUsuario";
	public static String USER_CODE_PORTLET_ATTRIBUTE_NAME = "saude.code.segurado";
	public static String USER_CODEEXIB_PORTLET_ATTRIBUTE_NAME = "saude.code.seguradoExib";
	public static String USER_WEB_SERVICE_URL_REPLACEMENT = "saude.webServiceUrlReplacement";
	public static final String PORTLET_SESSION_PERMISSION_ENCODED = "saude.permissionsEncoded";
	public static final String USER_CODIGO_BENEFICIARIO_REEMBOLSO_DIGITAL = "saude.reembolsodigital.codigobeneficiario";
	
	public String loginWebservice = null;
	public String senha = null;
	public String code = null;
	public String nome = null;
	public String email = null;
	/**
	 * permissionsXmlString is the source text and permissions its parsed cache; the cache is reset
	 * to null whenever the text changes, so getPermissions parses it again.
	 */
	public String permissionsXmlString = null;
	public Document permissions = null;
	public String userId = null;
	/**
	 * Stays null until getPermissions or the setter runs, and is stored as it is in the session
	 * map.
	 */
	public String permissionsEncoded = null;
	
	public String getPermissionsEncoded() {
		return permissionsEncoded;
	}

	public void setPermissionsEncoded(String permissionsEncoded) {
		this.permissionsEncoded = permissionsEncoded;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Both keys must be present with non-null values, because toString() is called on each; a
	 * missing key throws NullPointerException here, before validateUser can run.
	 */
	public AbstractUser(Map<String, Object> parameters){
		this.code  = parameters.get("code").toString();
		this.senha = parameters.get("senha").toString();
	}
	
	/**
	 * Rejects a user whose code or password is null, using the subclass's message; subclasses with
	 * more required fields extend this check.
	 */
	public void validateUser() throws PortalException {
		if(this.code == null || this.senha == null) {
			throw new PortalException(this.getValidateMessage());
		}
	}
	
	public abstract String getValidateMessage();
	
	/**
	 * Builds "<lowercased simple class name>:<code>", so a Segurado with code 123 gives
	 * "segurado:123".
	 */
	public String getLoginWebservice() {
		return String.format("%s:%s", this.getClass().getSimpleName().toLowerCase(), this.code);
	}

	
	public HashMap<String, Object> getSessionProperties(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(USER_LOGIN_PORTLET_ATTRIBUTE_NAME, this.getLoginWebservice());
		map.put(USER_PASSWORD_PORTLET_ATTRIBUTE_NAME, this.senha);
		// userId must be set before this call. The id is stored only when it is longer than six
		// characters, and then with its first six characters dropped: "ABCDEF789" becomes "789".
		// Shorter ids leave the key out.
		if (this.userId.length() > 6) {
			map.put(USER_ID_PORTLET_ATTRIBUTE_NAME, this.userId.substring(6, this.userId.length()));
		}
		map.put(PORTLET_SESSION_PERMISSION_ENCODED, this.permissionsEncoded);
		return map;
    }
	
	public abstract void addPermissions(DouiContext douiContext, lumis.portal.transaction.ITransaction newTransaction, 
			SessionConfig sessionConfig, SessionConfig systemSessionConfig) throws PortalException;

	
	
	 /**
	  * Returns null when no XML has been set. Otherwise it parses the text once into the cached
	  * Document, collects the text of each codPermissao/codPermissao node in document order, and
	  * recomputes permissionsEncoded from them. The encoder sorts this same list in place, so the
	  * returned collection comes back sorted.
	  */
	 public Collection<String> getPermissions() throws PortalException {
	        if (this.permissionsXmlString != null) {
	            if (this.permissions == null){
	                this.permissions = XmlUtil.getDocument(this.permissionsXmlString);
	            }
	            Collection<String> codPermissoes = new ArrayList<String>();
	            for (Node permissionNode : XmlUtil.selectNodes("codPermissao/codPermissao", this.permissions)) {
	                codPermissoes.add(XmlUtil.getTextContent(permissionNode));
	            }
	            permissionsEncoded = getEncodedStringToUserByPermissoes(codPermissoes);
	            return codPermissoes;
	        }
	        return null;
	    }
	
	 public void setPermissionsXmlString(String permissions){
	        // An empty string is ignored and keeps the previous XML, while a null argument throws
	        // NullPointerException.
	        if (!permissions.equals("")) {
	            this.permissionsXmlString = permissions;
	            this.permissions = null;
	        }
	    }
	    
	    public static String getEncodedStringToUserByPermissoes(Collection<String> codPermissoes) throws PortalException {
	    	// The argument must be a List, because it is cast, and it is sorted in place, so the
	    	// caller's collection is reordered. The codes ["b","a"] become the text "{a}{b}"
	    	// before hashing.
	    	List<String> groupsUserDoNotBelongToList = (List<String>) codPermissoes;
	    	Collections.sort(groupsUserDoNotBelongToList);
	        StringBuilder stringBuilder = new StringBuilder();
	        for (String groupId : groupsUserDoNotBelongToList) {
	            stringBuilder.append("{" + groupId + "}");
	        }
	        return getEncodedString(stringBuilder.toString());
	    }

	    // Lowercase hex MD5 digest of the given string.
	    public static String getEncodedString(String originalString) throws PortalException {
	        try {
	            MessageDigest md = MessageDigest.getInstance("MD5");
	            
	            // getBytes() uses the platform default charset, so non-ASCII input can hash
	            // differently on another platform.
	            md.update(originalString.getBytes());
	
	            byte[] bytes = md.digest();
	
	            StringBuilder s = new StringBuilder();
	
	            for (byte b : bytes) {
	                // Rebuilds the byte as an unsigned value from 0 to 255. A zero high nibble
	                // gets a leading '0', so every byte gives exactly two hex digits: 0x0A gives
	                // "0a" and -1 gives "ff".
	                int parteAlta = ((b >> 4) & 0xf) << 4;
	                int parteBaixa = b & 0xf;
	                if (parteAlta == 0) s.append('0');
	                s.append(Integer.toHexString(parteAlta | parteBaixa));
	            }
	
	            return s.toString().toLowerCase();
	        } catch (NoSuchAlgorithmException e) {
	            throw new PortalException(
	                    "Couldn't get encoder.", e);
	        }
	    }
	    
	    /**
	     * Fingerprints the groups the user is not a member of. With all group ids {A,B,C} and
	     * memberships {B}, the text "{A}{C}" is hashed. Both lookups run under an impersonated
	     * system session inside the current portal transaction.
	     */
	    public static String getEncodedStringToUser(String userId)
	            throws PortalException {
	        SessionConfig system = ManagerFactory.getAuthenticationManager()
	                .impersonate("00000000D00000000000000000000005");
	        
	        ITransaction transaction = PortalTransactionFactory
	                .getCurrentTransaction();
	        Collection<String> groupsUserBelongsTo;
	        Collection<String> groupsUserDoNotBelongTo;
	        try {

	        groupsUserBelongsTo = ManagerFactory
	                .getGroupManager().getMemberGroups(system, userId, true,
	                        transaction);

	        groupsUserDoNotBelongTo = ManagerFactory
	                .getGroupManager().getIds(system, transaction);

	        } finally {
	        // Impersonation ends after both group lookups, also when one of them throws.
	        ManagerFactory.getAuthenticationManager().endImpersonation(system);
	        }

	        // This changes the collection returned by getIds in place, so that collection must be
	        // modifiable.
	        groupsUserDoNotBelongTo.removeAll(groupsUserBelongsTo);
	        
	        List<String> groupsUserDoNotBelongToList = new ArrayList<String>(groupsUserDoNotBelongTo);

	        // Sorting makes the hash independent of the order in which the group manager returns
	        // the ids.
	        Collections.sort(groupsUserDoNotBelongToList);

	        StringBuilder stringBuilder = new StringBuilder();
	        for (String groupId : groupsUserDoNotBelongToList) {
	            stringBuilder.append("{" + groupId + "}");
	        }

	        return getEncodedString(stringBuilder.toString());
	    }
	
}
