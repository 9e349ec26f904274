/*
 * Holds settings shared by web service adapter definitions: a name-to-text property map read from
 * properties/property elements, and a ValueMapper built from the valueMappings element. It can be
 * built from an already parsed node or from a file path under the portal definition folder. Both
 * constructors run init before creating the mapper. WebServiceAdapterDefinition passes these
 * properties to ELUtil when it expands its end point URL.
 */
package evtavia.webservice.adapter.definition;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import lumis.portal.filesystem.PortalBaseFolder;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;
import evtavia.webservice.adapter.ValueMapper;

public class GlobalWebServiceAdapterDefinition
{

    /*
     * DADOS
     */

    private final Map<String, String> properties = new HashMap<String, String> ();

    private final ValueMapper valueMapper;

    /*
     * CONSTRUTOR
     */

    public GlobalWebServiceAdapterDefinition (Node definitionNode) throws InvalidConfigurationException
    {
        init (definitionNode);
        valueMapper = new ValueMapper (XmlUtil.selectSingleNode ("valueMappings", definitionNode), null);
    }

    public GlobalWebServiceAdapterDefinition (String globalDefinitionFilePath)
    {
        // The path is resolved against PortalBaseFolder.DEF. A missing file is reported as
        // InvalidConfigurationException by the exists check, and again if parsing raises
        // FileNotFoundException.
        File globalDefinitionFile = new File (PortalBaseFolder.DEF.getAbsolutePath (globalDefinitionFilePath));
        if (!globalDefinitionFile.exists ()) throw new InvalidConfigurationException ("Global WebServiceAdapter definition file '" + globalDefinitionFilePath + "' was not found.");
        Element globalDefinitionNode;
        try { globalDefinitionNode = XmlUtil.getDocument (globalDefinitionFile).getDocumentElement (); }
        catch (FileNotFoundException e) { throw new InvalidConfigurationException ("Global WebServiceAdapter definition file '" + globalDefinitionFilePath + "' was not found."); }
        init (globalDefinitionNode);
        valueMapper = new ValueMapper (XmlUtil.selectSingleNode ("valueMappings", globalDefinitionNode), null);
    }

    private void init (Node definitionNode)
    {
        // Each property's text content is stored under its name attribute. A repeated name
        // replaces the earlier value, as HashMap.put does.
        for (Node propertyNode: XmlUtil.<Node>selectNodes ("properties/property", definitionNode))
            properties.put (XmlUtil.readAttributeString ("name", propertyNode), propertyNode.getTextContent ());
    }

    public Map<String, String> getProperties ()
    {
        return properties;
    }

    public ValueMapper getValueMapper ()
    {
        return valueMapper;
    }

}
