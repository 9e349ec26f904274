/*
 * Immutable reading of one serverCookie element: a required name attribute and a key attribute
 * that falls back to an empty string.
 */
package evtavia.webservice.adapter.definition;

import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;

public class ServerCookieDefinition
{

    /*
     * DADOS
     */

    private final String name;

    private final String key;

    /*
     * CONSTRUTOR
     */

    public ServerCookieDefinition (Node definitionNode) throws InvalidConfigurationException
    {
        name = XmlUtil.readAttributeString ("name", definitionNode);
        // A missing name fails construction. key is given a fallback and is not checked.
        if (name == null) throw new InvalidConfigurationException ("A serverCookie element must specify a name attribute.");
        key = XmlUtil.readAttributeString ("key", definitionNode, "");
    }

    /*
     * GETTERS E SETTERS
     */

    public String getName ()
    {
        return name;
    }

    public String getKey ()
    {
        return key;
    }

}
