/*
 * Abstract base for the parameter definitions here; it adds nothing and passes the definition node
 * to ParameterDefinition.
 */
package evtavia.webservice.doui.definition;

import org.w3c.dom.Node;

import evtavia.webservice.InvalidConfigurationException;
import evtavia.webservice.adapter.definition.ParameterDefinition;

abstract public class DouiParameterDefinition extends ParameterDefinition {

    public DouiParameterDefinition( Node definitionNode ) throws InvalidConfigurationException {

        super(definitionNode);
    }
}
