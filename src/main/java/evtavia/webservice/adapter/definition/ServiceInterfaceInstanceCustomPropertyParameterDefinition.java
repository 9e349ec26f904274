/*
 * Parameter definition that names a custom property of the service interface instance. The name is
 * read from the serviceInterfaceInstanceCustomPropertyParameter child element after the base class
 * has read the shared parameter settings.
 */
package evtavia.webservice.adapter.definition;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;

public class ServiceInterfaceInstanceCustomPropertyParameterDefinition extends ParameterDefinition
{

    /*
     * DADOS
     */

    private final String customPropertyName;

    /*
     * CONSTRUTOR
     */

    public ServiceInterfaceInstanceCustomPropertyParameterDefinition (Node definitionNode) throws InvalidConfigurationException
    {
        super (definitionNode);
        Node serviceInterfaceInstanceCustomPropertyParameterDefinitionNode = XmlUtil.selectSingleNode ("serviceInterfaceInstanceCustomPropertyParameter", definitionNode);
        // Without the child element, construction fails and the message includes the parameter
        // element's XML.
        if (serviceInterfaceInstanceCustomPropertyParameterDefinitionNode == null) throw new InvalidConfigurationException ("serviceInterfaceInstanceCustomPropertyParameter element is required for this parameter type" + XmlUtil.getXmlString ((Element)definitionNode));
        // getName is already set by super and serves as the fallback. For example, a parameter
        // named total with no customPropertyName attribute gets the custom property name total.
        customPropertyName = XmlUtil.readAttributeString ("customPropertyName", serviceInterfaceInstanceCustomPropertyParameterDefinitionNode, getName ());
    }

    /*
     * GETTERS E SETTERS
     */

    public String getCustomPropertyName ()
    {
        return customPropertyName;
    }

}
