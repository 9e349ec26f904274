/*
 * Rewrites the incoming SOAP/JSON request so that every "codNac" value the client sent inside
 * action parameters is replaced by the logged-in user's portal login. The constructor lets the
 * parent build the request and then calls editJsonObject. That method walks "actionParameters" and
 * each action's "arg0" array, and it calls getUserLogin at most once, on the first "codNac" it
 * finds. getUserLogin reads the user inside its own portal transaction and trims the login to the
 * text between its third character and its first comma.
 */
package nac.middleware.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.controller.ControllerException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.user.UserConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import evtavia.middleware.soapjson.SoapJsonController;
import evtavia.util.SoapJsonException;

public class NacSoapJsonController extends SoapJsonController {
	public NacSoapJsonController(HttpServletRequest request, HttpServletResponse response) throws ControllerException, PortalException,
			SoapJsonException {
		super(request, response);
		// The rewrite runs only after super has finished, so it works on the request object the
		// parent exposes through getRequestJsonObject.
		editJsonObject();
	}

	public JSONObject editJsonObject() {
		JSONObject obj = super.getRequestJsonObject();
		JSONArray objActionP;
		if (obj.has("actionParameters")) {
			objActionP = obj.getJSONArray("actionParameters");
		} else {
			// A request without "actionParameters" comes back untouched; getJSONArray above throws
			// JSONException if that key holds something other than an array.
			return obj;
		}

		// Replaces every "codNac" parameter of every action that has "arg0" with the user's login
		String login = null;
		// The flag records that a lookup was done, because a null login is a legitimate result and
		// cannot mark "not loaded yet".
		boolean loginLoaded = false;
		for (int i = 0; i < objActionP.length(); i++) {
			Object action = objActionP.get(i);
			if (action instanceof JSONObject && ((JSONObject) action).has("arg0")) {
					// optJSONArray gives null when "arg0" is not an array, so such actions are
					// skipped.
					JSONArray params = ((JSONObject) action).optJSONArray("arg0");
					if (params == null) {
						continue;
					}
					for (int j = 0; j < params.length(); j++) {
						Object param = params.get(j);
						if (param instanceof JSONObject && ((JSONObject) param).has("codNac")) {
							// If getUserLogin returns null, org.json's put with a null value
							// removes "codNac" from the parameter instead of storing null.
							if (!loginLoaded) {
								login = getUserLogin();
								loginLoaded = true;
							}
							((JSONObject) param).put("codNac", login);
						}
					}
			}
		}
		return obj;
	}

	private String getUserLogin() {
		String login = null;
		try {
			SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();
			final String userId = sessionConfig.getUserId();
			if (userId != null) {
				try (ITransaction transaction = PortalTransactionFactory.createTransaction()) {
					transaction.begin();
					UserConfig user = ManagerFactory.getUserManager().get(sessionConfig, userId, transaction);
					login = user.getLogin();
					// Example: "cn=maria,ou=users" yields "maria". With no comma, substring
					// throws, the catch swallows it and the untrimmed login is returned; a failure
					// before this line returns null.
					login = login.substring(3, login.indexOf(','));
				}
			}
		} catch (Exception e) {
		}
		return login;
	}
}
