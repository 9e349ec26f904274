/*
 * Reads one clientCookie element into a mutable holder. The holder has a required client name, a
 * server-side name, an updatable flag and a path, and the last three are each given a fallback
 * value when they are read.
 */
package evtavia.webservice.adapter.definition;

import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;

public class ClientCookieDefinition
{

    /*
     * DADOS
     */

    // Nome do cookie no cliente; tambem e o nome padrao do cookie no servidor.
    private String clientName;

    private String serverName;

    private boolean updatable;

    private String path;

    /*
     * CONSTRUTOR
     */

    public ClientCookieDefinition (Node definitionNode) throws InvalidConfigurationException
    {
        clientName = XmlUtil.<String>readAttributeString ("clientName", definitionNode);
        // The null check must come before the serverName read, because clientName is then passed
        // as that attribute's fallback. A missing clientName stops construction with
        // InvalidConfigurationException.
        if (clientName == null) throw new InvalidConfigurationException ("A clientCookie element must specify a clientName attribute.");
        serverName = XmlUtil.<String>readAttributeString ("serverName", definitionNode, clientName);
        // updatable falls back to false. CookieCollectionDefinition uses this flag to put the
        // definition into its separate list of updatable client cookies as well.
        updatable = XmlUtil.<Boolean>readAttributeBoolean ("updatable", definitionNode, false);
        // The path falls back to "/".
        path = XmlUtil.<String>readAttributeString ("path", definitionNode, "/");
    }

    /*
     * GETTERS E SETTERS
     */

    public String getClientName ()
    {
        return clientName;
    }


    /**
     * The setters assign without checks, unlike the constructor.
     */
    public void setClientName (String clientName)
    {
        this.clientName = clientName;
    }


    public String getServerName ()
    {
        return serverName;
    }


    public void setServerName (String serverName)
    {
        this.serverName = serverName;
    }


    public boolean isUpdatable ()
    {
        return updatable;
    }


    public void setUpdatable (boolean updatable)
    {
        this.updatable = updatable;
    }



    public String getPath ()
    {
        return path;
    }


    public void setPath (String path)
    {
        this.path = path;
    }


}
