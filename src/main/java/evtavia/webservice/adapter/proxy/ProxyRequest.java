/*
 * Holds the data for one outgoing web-service call: url, call method, namespace, operation name,
 * an ordered list of typed parameters and cookies keyed by name. The scalar fields are
 * package-visible and mutable through setters. The parameter list and cookie map are created once
 * and handed out live, so callers fill them in place rather than replacing them.
 */
package evtavia.webservice.adapter.proxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;

import evtavia.util.NullUtil;
import evtavia.webservice.adapter.serialization.WebServiceDataType;

public class ProxyRequest {

	/**
	 * Immutable name and value pair, whose WebServiceDataType carries the XML type and serializer
	 * used to turn the value into XML.
	 */
	public static class ProxyRequestParameter {

		private final String name;
		private final WebServiceDataType webServiceDataType;
		private final Object objectValue;

		public ProxyRequestParameter(String name, Object objectValue, WebServiceDataType webServiceDataType) {
			this.name = name;
			this.objectValue = objectValue;
			this.webServiceDataType = webServiceDataType;
		}

		/**
		 * @return the webServiceDataType
		 */
		public WebServiceDataType getWebServiceDataType() {
			return webServiceDataType;
		}

		/**
		 * @return the objectValue
		 */
		public Object getObjectValue() {
			return objectValue;
		}

		
		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		public String toString() {
			return "ProxyRequestParameter: \r\n" +
					"name='" + NullUtil.toString(name) + "'\r\n" +
					"objectValue='" + NullUtil.toString(objectValue) + "'\r\n" +
					"webServiceDataType='" + NullUtil.toString(webServiceDataType) + "'";
		}
	}

	String url = null;
	/**
	 * Starts as "SOAP" until setMethod changes it, while url, namespace and operation start as
	 * null.
	 */
	String method = "SOAP";
	String namespace = null;
	String operation = null;
	/**
	 * Final, so this same list is what getParameters returns, and its order is the order in which
	 * callers add parameters.
	 */
	final List<ProxyRequestParameter> parameters = new ArrayList<ProxyRequestParameter>();
	final Map<String, Cookie> cookies = new HashMap<String, Cookie>();

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the method
	 */
	public String getMethod() {
		return method;
	}

	/**
	 * @param method
	 *            the method to set
	 */
	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * @return the namespace
	 */
	public String getNamespace() {
		return namespace;
	}

	/**
	 * @param namespace
	 *            the namespace to set
	 */
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	/**
	 * @return the methodName
	 */
	public String getOperation() {
		return operation;
	}

	/**
	 * @param operation
	 *            the methodName to set
	 */
	public void setOperation(String operation) {
		this.operation = operation;
	}

	/**
	 * @return the parameters
	 */
	public List<ProxyRequestParameter> getParameters() {
		return parameters;
	}

	/**
	 * Returns the live map, so putting a Cookie here under its name changes this request's cookies
	 * directly.
	 */
	public Map<String, Cookie> getCookies() {
		return cookies;
	}

	public String toString() {

		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append("\r\nurl:");
		stringBuilder.append((url == null ? "null" : url));
		stringBuilder.append("\r\nmethod:");
		stringBuilder.append((method == null ? "null" : method));
		stringBuilder.append("\r\nnamespace:");
		stringBuilder.append((namespace == null ? "null" : namespace));
		stringBuilder.append("\r\nmethodName:");
		stringBuilder.append((operation == null ? "null" : operation));
		// Each parameter line repeats the parameter name before its own multi-line toString.
		for (ProxyRequestParameter parameter : parameters) {
			stringBuilder.append("\r\nparameter[" + parameter.getName() + "]:"
					+ parameter.toString());
		}

		// Prefixes Object's default class-and-hash text. Cookies are not part of the output.
		return super.toString() + stringBuilder.toString();
	}
}
