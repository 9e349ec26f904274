/*
 * Parameter definition that maps to a web service parameter name. The name is read from the
 * serviceInterfaceInstanceWebServiceParameter child element after the base class has read the
 * shared parameter settings.
 */
package evtavia.webservice.adapter.definition;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;

public class ServiceInterfaceInstanceWebServiceParameterDefinition extends ParameterDefinition
{

    /*
     * DADOS
     */

    private final String webServiceParameterName;

    /*
     * CONSTRUTOR
     */

    public ServiceInterfaceInstanceWebServiceParameterDefinition (Node definitionNode) throws InvalidConfigurationException
    {
        super (definitionNode);
        Node serviceInterfaceInstanceWebServiceParameterDefinitionNode = XmlUtil.selectSingleNode ("serviceInterfaceInstanceWebServiceParameter", definitionNode);
        // Without the child element, construction fails and the message includes the parameter
        // element's XML.
        if (serviceInterfaceInstanceWebServiceParameterDefinitionNode == null) throw new InvalidConfigurationException ("serviceInterfaceInstanceWebServiceParameter element is required for this parameter type" +  XmlUtil.getXmlString ((Element)definitionNode));
        // getName is already set by super and serves as the fallback. For example, a parameter
        // named id with no webServiceParameterName attribute maps to the web service parameter id.
        webServiceParameterName = XmlUtil.readAttributeString ("webServiceParameterName", serviceInterfaceInstanceWebServiceParameterDefinitionNode, getName ());
    }

    /*
     * GETTERS E SETTERS
     */

    public String getWebServiceParameterName ()
    {
        return webServiceParameterName;
    }

}
