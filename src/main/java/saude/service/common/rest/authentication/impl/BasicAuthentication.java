/*
 * Builds an HTTP Basic Authorization header from a user and password read from properties. The
 * constructor resolves both values once, decrypting the password, and getAuthenticationHeader then
 * joins and Base64-encodes them on each call.
 */
package saude.service.common.rest.authentication.impl;

import javax.servlet.http.HttpServletRequest;

import lumis.portal.crypto.InvalidEncryptedValueException;
import lumis.portal.manager.ManagerFactory;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.apache.commons.codec.binary.Base64;

import saude.service.common.rest.authentication.Header;
import saude.service.common.rest.authentication.RestAuthentication;
import saude.service.common.rest.config.Config;
import saude.service.common.rest.properties.CommonRestPropertiesLoader;
import saude.service.common.rest.util.CommonRestConstants;

public class BasicAuthentication implements RestAuthentication {
	
	private static final ILogger logger = LoggerFactory.getLogger(BasicAuthentication.class);
	
	private String user;
	private String pwd;
	
	/**
	 * The arguments are not credentials but names passed to CommonRestConstants.valueOf, whose
	 * value is a key looked up in CommonRestPropertiesLoader.
	 */
	public BasicAuthentication(String user, String pwd) {
		
		String userKey = CommonRestConstants.valueOf(user).getValue();
		String userValue = CommonRestPropertiesLoader.getInstance().getValue(userKey);
		
		String pwdKey  = CommonRestConstants.valueOf(pwd).getValue();
		String pwdValue = CommonRestPropertiesLoader.getInstance().getValue(pwdKey);
		
		this.user = userValue;
		
		// If decryption fails the error is only logged and pwd stays null, so construction still
		// succeeds.
		try {
			this.pwd = ManagerFactory.getCryptoManager().getReversibleCipher().decrypt(pwdValue);
		} catch (InvalidEncryptedValueException e) {
			logger.error(e);
		}
	}

	@Override
	public Header getAuthenticationHeader(Config config, HttpServletRequest request) {

		// Both parts are trimmed before joining, e.g. user "app" and pwd "s3cret" give
		// "app:s3cret", sent as "Basic YXBwOnMzY3JldA==".
		String tmp = this.user.trim() + ":" + this.pwd.trim();

		String encoded = getBase64(tmp);

		return new Header("Authorization", "Basic "+ encoded);
	}

	private String getBase64(String tmp) {
		// getBytes() uses the platform default charset, so non-ASCII credentials encode
		// differently across JVMs.
		byte[] encodedBytes = Base64.encodeBase64(tmp.getBytes());
		
		return new String(encodedBytes);
	}

}
