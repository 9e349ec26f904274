/*
 * Builds the list of fault readers declared under faults/readers/reader, creating each one through
 * WebServiceFaultReaderFactory from its className attribute. The list keeps document order, and
 * the getter returns this same list object.
 */
package evtavia.webservice.adapter.definition;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;
import evtavia.webservice.adapter.fault.IWebServiceFaultReader;
import evtavia.webservice.adapter.fault.WebServiceFaultReaderFactory;

public class FaultReaderCollectionDefinition
{

    /*
     * DADOS
     */

    protected final List<IWebServiceFaultReader> faultReaders = new ArrayList<IWebServiceFaultReader> ();

    /*
     * CONSTRUTOR
     */

    public FaultReaderCollectionDefinition (Node definitionNode) throws InvalidConfigurationException
    {
        String faultReaderClassName;
        // The path is relative to the node given, which WebServiceAdapterDefinition passes as the
        // parent of its webService element. No matching nodes leaves the list empty.
        for (Node faultReaderDefinitionNode: XmlUtil.<Node>selectNodes ("faults/readers/reader", definitionNode))
        {
            faultReaderClassName = XmlUtil.readAttributeString ("className", faultReaderDefinitionNode);
            // A reader element without className aborts the whole constructor.
            if (faultReaderClassName == null)
                throw new InvalidConfigurationException ("Missing fault reader class name (node /faults/readers/reader/@className).");
            faultReaders.add (WebServiceFaultReaderFactory.getInstance (faultReaderClassName));
        }
    }

    /*
     * GETTERS E SETTERS
     */

    public List<IWebServiceFaultReader> getFaultReaders ()
    {
        return faultReaders;
    }

}
