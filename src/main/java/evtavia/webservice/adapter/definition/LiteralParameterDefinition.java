/*
 * Parameter definition whose value is a fixed string taken from its literalParameter child
 * element. The base class reads the name and serialization settings first.
 */
package evtavia.webservice.adapter.definition;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;

public class LiteralParameterDefinition extends ParameterDefinition
{

    /*
     * DADOS
     */

    private final String value;

    /*
     * CONSTRUTOR
     */

    public LiteralParameterDefinition (Node definitionNode) throws InvalidConfigurationException
    {
        super (definitionNode);
        Node literalParameterDefinitionNode = XmlUtil.selectSingleNode ("literalParameter", definitionNode);
        // The child element is looked up only after super has checked the name. If it is absent,
        // the error message quotes the whole parameter element's XML.
        if (literalParameterDefinitionNode == null) throw new InvalidConfigurationException ("literalParameter element is required for this parameter type:" + XmlUtil.getXmlString ((Element)definitionNode));
        // The value is read from the child element, not from the parameter element itself.
        value = XmlUtil.readAttributeOrNodeNillableString (literalParameterDefinitionNode, "value");
    }

    /*
     * GETTERS E SETTERS
     */

    public String getValue ()
    {
        return value;
    }

}
