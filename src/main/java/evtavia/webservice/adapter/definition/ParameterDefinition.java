/*
 * Base definition shared by every parameter kind. It reads the required name attribute and, from
 * the same parameter node, the XML data type, the serializer and its settings. One static
 * SerializationDefinitionsReader shared by all instances does this reading. Subclasses call this
 * constructor first and then read their own child element.
 */
package evtavia.webservice.adapter.definition;

import java.util.Map;

import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;
import evtavia.webservice.adapter.serialization.IXmlSerializer;
import evtavia.webservice.adapter.serialization.SerializationDefinitionsReader;
import evtavia.webservice.adapter.serialization.XmlDataType;

public class ParameterDefinition
{

    /*
     * DADOS
     */

    private static SerializationDefinitionsReader serializationDefinitionsReader = new SerializationDefinitionsReader ();

    private final String name;

    private final XmlDataType xmlDataType;

    private final IXmlSerializer xmlSerializer;

    private final Map<String, String> serializationSettings;

    /*
     * CONSTRUTOR
     */

    public ParameterDefinition (Node definitionNode) throws InvalidConfigurationException
    {
        name = XmlUtil.readAttributeString ("name", definitionNode);
        // A nameless parameter fails before any serialization reading. Subclasses also use getName
        // as the fallback for their own attribute.
        if (name == null) throw new InvalidConfigurationException ("WebServiceAdapter definition contains a parameter without name.");
        xmlDataType = serializationDefinitionsReader.readXmlDataType (definitionNode);
        xmlSerializer = serializationDefinitionsReader.readXmlSerializer (definitionNode);
        serializationSettings = serializationDefinitionsReader.readSerializationSettings (definitionNode);
        // The serializer is initialized with its settings once, here, so getXmlSerializer hands
        // out an initialized serializer. The same map stays available through
        // getSerializationSettings.
        xmlSerializer.initialize (serializationSettings);
    }


    public String getName ()
    {
        return name;
    }


    public XmlDataType getXmlDataType ()
    {
        return xmlDataType;
    }


    public IXmlSerializer getXmlSerializer ()
    {
        return xmlSerializer;
    }


    public Map<String, String> getSerializationSettings ()
    {
        return serializationSettings;
    }

}
