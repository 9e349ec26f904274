/*
 * Contract for pluggable converters: initialize takes string settings, serialize writes a Java
 * value into a node as an XML type, and deserialize reads one back as a requested class.
 */
package evtavia.webservice.adapter.serialization;

import java.util.Map;

import org.w3c.dom.Node;

public interface IXmlSerializer {

	void initialize(Map<String, String> serializationSettings) throws InvalidSettingException, SerializationException;

	void serialize(Object sourceValue, Class sourceType, XmlDataType targetXmlType, Node targetNode) throws UnsupportedTypeException, SerializationException;

	<T> T deserialize(Node sourceNode, XmlDataType sourceXmlType, Class<T> targetType) throws UnsupportedTypeException, SerializationException;
}
