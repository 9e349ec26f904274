/*
 * Converts between the web-service User and the portal UserConfig, carrying the boolean flags as
 * the integers 0 and 1 on the User side.
 */
package evtavia.webservice;

import lumis.portal.PortalException;
import lumis.portal.user.UserConfig;

public abstract class UserConverter {
	/**
	 * Copies fields as they are; isDisabled true becomes 1 and false becomes 0, and multiSession
	 * is mapped the same way. No empty-string handling applies in this direction.
	 */
	public static User convert(UserConfig config) {
		User user = new User();
		user.setChannelId(config.getChannelId());
		user.setDisabled(config.isDisabled() ? 1 : 0);
		user.setEmail(config.getEmail());
		user.setFirstName(config.getFirstName());
		user.setId(config.getId());
		user.setLastName(config.getLastName());
		user.setLogin(config.getLogin());
		user.setMiddleName(config.getMiddleName());
		user.setMultiSession(config.isMultiSession() ? 1 : 0);
		user.setType(config.getType());
        user.setOrigin(config.getOrigin());
		return user;
	}

	/**
	 * Rejects flag values other than 0 or 1 before building anything. String fields are passed
	 * through zeroLengthToNull, so "" arrives as null. Type is copied unchanged, and no password
	 * is set.
	 */
	public static UserConfig convert(User user) throws PortalException {
		if (user.getMultiSession() != 0 && user.getMultiSession() != 1) {
			throw new PortalException(
					"Multisession attribute must be either 0 or 1.");
		}
		if (user.getDisabled() != 0 && user.getDisabled() != 1) {
			throw new PortalException(
					"Disabled attribute must be either 0 or 1.");
		}
		UserConfig config = new UserConfig();
		config.setId(WebServiceUtil.zeroLengthToNull(user.getId()));
		config.setChannelId(WebServiceUtil.zeroLengthToNull(user
				.getChannelId()));
		// With the check above, 1 maps to true and 0 to false; a value such as 2 never reaches
		// this line.
		config.setDisabled(user.getDisabled() == 1);
		config.setEmail(WebServiceUtil.zeroLengthToNull(user.getEmail()));
		config.setFirstName(WebServiceUtil
				.zeroLengthToNull(user.getFirstName()));
		config.setLastName(WebServiceUtil.zeroLengthToNull(user.getLastName()));
		config.setLogin(WebServiceUtil.zeroLengthToNull(user.getLogin()));
		config.setMiddleName(WebServiceUtil.zeroLengthToNull(user
				.getMiddleName()));
		config.setMultiSession(user.getMultiSession() == 1);
		config.setType(user.getType());
        config.setOrigin(WebServiceUtil
                .zeroLengthToNull(user.getOrigin()));
		return config;
	}
}
