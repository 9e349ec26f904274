/*
 * Describes one field of a source result: its id, the XPath that locates its value, the parsing
 * mode and how its value is serialized. The node constructor reads all of these from a field
 * element, and the id-only constructor fills in defaults. Every instance shares one static reader,
 * and each constructor initializes the serializer before it returns.
 */
package evtavia.webservice.doui.source.definition;

import java.util.Map;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Node;

import evtavia.util.ImplicitNamespaceContext;
import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;
import evtavia.webservice.adapter.serialization.IXmlSerializer;
import evtavia.webservice.adapter.serialization.SerializationDefinitionsReader;
import evtavia.webservice.adapter.serialization.XmlDataType;
import evtavia.webservice.adapter.serialization.XmlSerializerFactory;

public class FieldDefinition {

	/**
	 * Shared by all instances; it turns a field element into its data type, serializer and
	 * serializer settings.
	 */
	private static SerializationDefinitionsReader serializationDefinitionsReader = new SerializationDefinitionsReader();
	
	private final String id;
	private final String xPath;
	/**
	 * Null whenever useFastParser is true; built from the field element only when it is false.
	 */
	protected final NamespaceContext namespaceContext;
	protected final boolean useFastParser;
	private final XmlDataType xmlDataType;
	private final IXmlSerializer xmlSerializer;
	private final Map<String,String> serializationSettings;
	private final String fieldTypeClassName;
	
	public FieldDefinition(Node definitionNode) throws InvalidConfigurationException {
		this.id = XmlUtil.readAttributeOrNodeString(definitionNode, "id");
		if(id == null) {
			throw new InvalidConfigurationException("WebServiceAdapter definition has a field without id.");
		}
		// The XPath falls back to the id, so a field with id "name" and no xpath is read from the
		// path "name".
		this.xPath = XmlUtil.readAttributeOrNodeString(definitionNode, "xpath", id);
		
		this.useFastParser = XmlUtil.readAttributeBoolean("useFastParser", definitionNode, true);
		if(useFastParser) {
			this.namespaceContext = null;
		}
		else {
			this.namespaceContext = new ImplicitNamespaceContext(definitionNode);
		}
		
		this.xmlDataType = serializationDefinitionsReader.readXmlDataType(definitionNode);
		this.xmlSerializer = serializationDefinitionsReader.readXmlSerializer(definitionNode);
		this.serializationSettings = serializationDefinitionsReader.readSerializationSettings(definitionNode);
		// Initialized only after the settings are read, because they are its input.
		this.xmlSerializer.initialize(serializationSettings);
		
		this.fieldTypeClassName = XmlUtil.readAttributeString("fieldTypeClassName", definitionNode);
	}
	
	/**
	 * Defaults for a field known only by id: the XPath equals the id, the type is string, and the
	 * default serializer is initialized with null settings.
	 */
	public FieldDefinition(String fieldId) {
		this.id = fieldId;
		this.xPath = fieldId;
		this.useFastParser = true;
		this.namespaceContext = null;
		this.xmlDataType = new XmlDataType("string");
		this.xmlSerializer = XmlSerializerFactory.getInstance(SerializationDefinitionsReader.DEFAULT_XMLSERIALIZER_CLASSNAME);
		this.serializationSettings = null;
		this.xmlSerializer.initialize(serializationSettings);
		this.fieldTypeClassName = null;
	}

	public String getId() {
		return id;
	}

	public String getXPath() {
		return xPath;
	}
	
	public NamespaceContext getNamespaceContext() {
		return namespaceContext;
	}
	
	public boolean getUseFastParser() {
		return useFastParser;
	}

	public XmlDataType getXmlDataType() {
		return xmlDataType;
	}
	
	public IXmlSerializer getXmlSerializer() {
		return xmlSerializer;
	}

	public Map<String, String> getSerializationSettings() {
		return serializationSettings;
	}

	public String getFieldTypeClassName() {
		return fieldTypeClassName;
	}
}
