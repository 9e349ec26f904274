/*
 * Reads the serialization part of a definition node: which serializer class to build, the XML type
 * of the value and the serializer's settings.
 */
package evtavia.webservice.adapter.serialization;

import java.util.Map;

import org.w3c.dom.Node;

import evtavia.util.QualifiedTextNode;
import evtavia.util.SettingsReader;
import evtavia.util.XmlUtil;

public class SerializationDefinitionsReader {

	public static final String DEFAULT_XMLSERIALIZER_CLASSNAME = GenericXmlSerializer.class.getName();

	public IXmlSerializer readXmlSerializer(Node definitionNode) {
		// Without an xmlSerializerClassName attribute, GenericXmlSerializer is used. Each call
		// builds a new serializer and does not initialize it.
		String serializerClassName = XmlUtil.readAttributeString("xmlSerializerClassName", definitionNode, DEFAULT_XMLSERIALIZER_CLASSNAME);
		IXmlSerializer xmlSerializer = XmlSerializerFactory.getInstance(serializerClassName);
		return xmlSerializer;
	}
	
	public XmlDataType readXmlDataType(Node definitionNode){
		final Node xmlTypeNode = XmlUtil.selectSingleNode("@xmlType", definitionNode);
		if(xmlTypeNode == null){
			// No xmlType attribute means "string" in the XML Schema namespace.
			return new XmlDataType("string");
		}else{
			QualifiedTextNode xmlTypeQualifiedNode = new QualifiedTextNode(xmlTypeNode);
			return new XmlDataType(xmlTypeQualifiedNode.getTextContent(), xmlTypeQualifiedNode.getNamespaceURI());
		}
	}
	
	public Map<String, String> readSerializationSettings(Node definitionNode) {
		// Settings come from the serializationSettings child element, parsed by SettingsReader.
		return SettingsReader.read(XmlUtil.selectSingleNode("serializationSettings", definitionNode));
	}
}
