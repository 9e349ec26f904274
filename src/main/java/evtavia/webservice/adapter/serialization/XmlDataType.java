/*
 * Immutable XML type reference made of a local name and a namespace URI. The one-argument
 * constructor places the name in the XML Schema namespace, the only URI GenericXmlSerializer
 * accepts.
 */
package evtavia.webservice.adapter.serialization;

public class XmlDataType{
	
	public static final String XMLSCHEMA_TYPE_URI = "http://www.w3.org/2001/XMLSchema";
	private final String name;
	private final String uri;
	
	public XmlDataType(String name, String uri){
		this.name = name;
		this.uri = uri;
	}

	public XmlDataType(String name){
		this.name = name;
		this.uri = XMLSCHEMA_TYPE_URI;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the uri
	 */
	public String getUri() {
		return uri;
	}
	
	
}
