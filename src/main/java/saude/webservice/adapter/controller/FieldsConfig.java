/*
 * Holds one configured field as a name paired with an XPath expression, plus a fast-parser flag
 * and an optional namespace context for resolving that path.
 */
package saude.webservice.adapter.controller;

import evtavia.util.MapNamespaceContext;

public class FieldsConfig {

	private String name  = null;
	private String xPath = null;
	/**
	 * Defaults to true until setGetUseFastParser changes it.
	 */
	private boolean getUseFastParser = true; 
	
	public FieldsConfig(String name, String path)
	{
		this.name = name;
		this.xPath = path;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPath() {
		return xPath;
	}
	public void setPath(String path) {
		this.xPath = path;
	}
	public boolean getUseFastParser() {
		return getUseFastParser;
	}
	public void setGetUseFastParser(boolean getUseFastParser) {
		this.getUseFastParser = getUseFastParser;
	}

	/**
	 * Package-private and null unless set.
	 */
	MapNamespaceContext mapNamespaceContext = null;
	
	public MapNamespaceContext getMapNamespaceContext() {
		return mapNamespaceContext;
	}

	public void setMapNamespaceContext(MapNamespaceContext mapNamespaceContext) {
		this.mapNamespaceContext = mapNamespaceContext;
	}

}
