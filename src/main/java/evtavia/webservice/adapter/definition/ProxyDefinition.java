/*
 * Chooses the proxy for a web service call. With a proxy element, ProxyFactory gets its className
 * attribute and SettingsReader gets its settings child. Without one, ProxyFactory is asked with a
 * null class name and settings stay null.
 */
package evtavia.webservice.adapter.definition;

import java.util.Map;

import org.w3c.dom.Node;

import evtavia.util.SettingsReader;
import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;
import evtavia.webservice.adapter.proxy.IProxy;
import evtavia.webservice.adapter.proxy.ProxyFactory;

public class ProxyDefinition
{

    /*
     * DADOS
     */

    private final IProxy proxy;

    private final Map<String, String> settings;

    /*
     * CONSTRUTOR
     */

    public ProxyDefinition (Node definitionNode) throws InvalidConfigurationException
    {
        if (definitionNode != null)
        {
            // className is passed to the factory as read, including null when the attribute is
            // missing.
            String className = XmlUtil.readAttributeString ("className", definitionNode);
            proxy = ProxyFactory.getInstance (className);
            // The settings child may be absent, and SettingsReader then receives a null node.
            settings = SettingsReader.read (XmlUtil.selectSingleNode ("settings", definitionNode));
        }
        else
        {
            proxy = ProxyFactory.getInstance (null);
            // Callers of getSettings must handle null when no proxy element was given.
            settings = null;
        }
    }

    public Map<String, String> getSettings ()
    {
        return settings;
    }

    public IProxy getProxy ()
    {
        return proxy;
    }

}
