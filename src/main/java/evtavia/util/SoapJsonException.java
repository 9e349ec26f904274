package evtavia.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Raised by the SOAP-JSON gateway; carries technical messages and, apart, business messages
 * meant for the user (a business error is logged without its stack trace).
 */
public class SoapJsonException extends Exception {

	private List<String> messages = null;
	private List<String> businessMessages = null;

	public SoapJsonException() {
		super();
	}

	public void addMessages(String message) {
		if (messages == null) {
			messages = new ArrayList<String>();
		}
		messages.add(message);
	}

	public void addBusinessMessages(String message) {
		if (businessMessages == null) {
			businessMessages = new ArrayList<String>();
		}
		businessMessages.add(message);
	}

	/**
	 * Null when no business message was added.
	 */
	public List<String> getBusinessMessages() {
		return businessMessages;
	}

	/**
	 * All messages, technical first, then business ones, separated by "; "; null when there are
	 * none.
	 */
	@Override
	public String getMessage() {
		List<String> allMessages = new ArrayList<String>();
		if (messages != null) {
			allMessages.addAll(messages);
		}
		if (businessMessages != null) {
			allMessages.addAll(businessMessages);
		}
		return allMessages.isEmpty() ? null : String.join("; ", allMessages);
	}
}
