/*
 * Holds one parsed authentication section: an LDAP login pattern, the domain used when expiring
 * the LtpaToken cookie, the web service call settings and the raw DOM node of the section.
 * AutenticacaoConfigManager fills every field through the setters and caches the instance, so
 * callers share it and should treat it as read-only.
 */
package evtavia.autenticacao;

import org.w3c.dom.Node;

public class AutenticacaoConfig {
	
	/**
	 * Non-static inner class, so an instance can only be created from an existing config, as in
	 * config.new WebServiceConfig().
	 */
	public class WebServiceConfig {
	
		private String endPointUrl;
		private String namespace;
		private String method;
		private String operation;
		
		public String getEndPointUrl() {
			return endPointUrl;
		}
		
		public void setEndPointUrl(String endPointUrl) {
			this.endPointUrl = endPointUrl;
		}
		
		public String getNamespace(){
			return namespace;
		}
		
		public void setNamespace(String namespace){
			this.namespace = namespace;
		}
		
		public String getMethod() {
			return method;
		}
		
		public void setMethod(String method) {
			this.method = method;
		}
		
		public String getOperation() {
			return operation;
		}
		
		public void setOperation(String operation) {
			this.operation = operation;
		}
	}
	
	private String loginPatternLDAP;
	private String ltpaTokenCookieDomain;
	private WebServiceConfig webServiceConfig;
	/**
	 * Points into the parsed configuration document, so that document stays referenced for as long
	 * as this config is cached.
	 */
	private Node authenticationNode;
	
	public String getLoginPatternLDAP() {
		return loginPatternLDAP;
	}
	
	public void setLoginPatternLDAP(String loginPatternLDAP) {
		this.loginPatternLDAP = loginPatternLDAP;
	}
	
	public String getLtpaTokenCookieDomain(){
		return ltpaTokenCookieDomain;
	}
	
	public void setLtpaTokenCookieDomain(String ltpaTokenCookieDomain){
		this.ltpaTokenCookieDomain = ltpaTokenCookieDomain;
	}
	
	public WebServiceConfig getWebServiceConfig()
	{
		return webServiceConfig;
	}
	
	public void setWebServiceConfig(WebServiceConfig webServiceConfig)
	{
		this.webServiceConfig=webServiceConfig;
	}
	
	public Node getAuthenticationNode()
	{
		return authenticationNode;
	}
	
	public void setAuthenticationNode(Node authenticationNode)
	{
		this.authenticationNode = authenticationNode;
	}
	
}
