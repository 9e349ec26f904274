/*
 * Holds the settings of one web service call. GenericProxyController puts the URL, operation and
 * namespace into the parameters document for the XSL transform, loads the stylesheet from the XSL
 * path, and uses the method to pick the Content-Type. The constructor fills expression
 * placeholders in the URL with properties of a global adapter definition. setUrl stores a URL as
 * given, without that step.
 */
package saude.webservice.adapter.controller;

import java.util.List;

import evtavia.util.ELUtil;
import evtavia.util.MapNamespaceContext;
import evtavia.webservice.adapter.definition.GlobalWebServiceAdapterDefinition;

public class WebserviceConfig {
	
	private String url = null;
	private String operation = null;
	private MapNamespaceContext namespaceContext = null;
	private boolean useFastParser = true;
	/**
	 * With "SOAP" the controller sends "text/xml; charset=utf-8"; any other value gives a
	 * form-urlencoded Content-Type.
	 */
	private String method = "SOAP";
	/**
	 * Relative path; the controller resolves it through PortalContext.getDefinitionPath and throws
	 * if no file exists there.
	 */
	private String xslFilePath = "saude/proxy/style/RequestSaude.xsl";
	/**
	 * Only the constructor and setXpath assign this, each as a one-element array.
	 */
	private String[] xpath = null;
	private List<FieldsConfig> fieldsConfig;
	private String namespace = null;
	
	public WebserviceConfig(String url, String operation, String xpath, List<FieldsConfig> fieldsConfig, String namespace) {
		this.operation = operation;
		this.xpath = new String[]{xpath};
		this.fieldsConfig = fieldsConfig;
		// Maps the soapenv and xsi prefixes to the SOAP envelope and XML Schema instance URIs, and
		// the empty prefix to the given namespace.
		this.namespaceContext = new MapNamespaceContext("soapenv", "http://schemas.xmlsoap.org/soap/envelope/",
			"xsi", "http://www.w3.org/2001/XMLSchema-instance", "", namespace);
		this.namespace = namespace;
			
		// Built on every construction; its properties fill the placeholders in url.
		GlobalWebServiceAdapterDefinition globalWebServiceAdapterDefinition = new GlobalWebServiceAdapterDefinition("saude/sas.webservicedefinition.global.xml");
		
		/*Verifica se possui EL na Url e aplica propriedades definidas*/
		this.url = ELUtil.applyProperties(url, globalWebServiceAdapterDefinition.getProperties());
		
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getXslFilePath() {
		return xslFilePath;
	}

	public void setXslFilePath(String xslFilePath) {
		this.xslFilePath = xslFilePath;
	}

	public String[] getXpath() {
		return xpath;
	}

	public void setXpath(String xpath) {
		// Replaces any previous expressions with just this one.
		this.xpath = new String[] {xpath};
	}

	public List<FieldsConfig> getFieldsConfig() {
		return fieldsConfig;
	}

	public void setFieldsConfig(List<FieldsConfig> fieldsConfig) {
		this.fieldsConfig = fieldsConfig;
	}

	public boolean getUseFastParser() {
		return useFastParser;
	}

	public void setUseFastParser(boolean useFastParser) {
		this.useFastParser = useFastParser;
	}

	public MapNamespaceContext getNamespaceContext() {
		return namespaceContext;
	}

	public void setNamespaceContext(MapNamespaceContext namespaceContext) {
		this.namespaceContext = namespaceContext;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}
	
}
