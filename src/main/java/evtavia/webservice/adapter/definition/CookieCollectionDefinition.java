package evtavia.webservice.adapter.definition;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;

/**
 * Cookie settings from a cookies element. A null node gives empty lists, so callers never see null
 * lists.
 */
public class CookieCollectionDefinition
{

    /*
     * DADOS
     */

    protected final List<ClientCookieDefinition> clientCookies = new ArrayList<ClientCookieDefinition> ();

    /**
     * Holds the same instances as clientCookies, filtered by isUpdatable; a setter change on one
     * object is seen through both lists.
     */
    protected final List<ClientCookieDefinition> updatableClientCookies = new ArrayList<ClientCookieDefinition> ();

    protected final List<ServerCookieDefinition> serverCookies = new ArrayList<ServerCookieDefinition> ();

    /*
     * CONSTRUTOR
     */

    public CookieCollectionDefinition (Node definitionNode) throws InvalidConfigurationException
    {
        ClientCookieDefinition clientCookieDefinition;
        if (definitionNode != null)
        {
            // Get client cookies.
            for (Node clientCookieNode: XmlUtil.<Node>selectNodes ("clientCookie", definitionNode))
            {
                clientCookieDefinition = new ClientCookieDefinition (clientCookieNode);
                clientCookies.add (clientCookieDefinition);
                // Document order is kept in both lists. Duplicate clientName values are not
                // rejected, so each one appears in the lists.
                if (clientCookieDefinition.isUpdatable ()) updatableClientCookies.add (clientCookieDefinition);
            }

            // Get server cookies.
            for (Node serverCookieNode: XmlUtil.<Node>selectNodes ("serverCookie", definitionNode))
                serverCookies.add (new ServerCookieDefinition (serverCookieNode));
        }
    }

    /**
     * Retorna uma lista com todos os cookies do cliente.
     *
     * @return Uma lista com todos os cookies do cliente.
     */
    public List<ClientCookieDefinition> getClientCookies ()
    {
        // Returns the live list, so changes made by a caller affect this definition.
        return clientCookies;
    }

    /**
     * Retorna uma lista com todos os cookies do cliente atualizaveis.
     *
     * @return Uma lista com todos os cookies do cliente atualizaveis.
     */
    public List<ClientCookieDefinition> getUpdatableClientCookies ()
    {
        return updatableClientCookies;
    }

    /**
     * Retorna uma lista com todos os cookies do servidor.
     *
     * @return Uma lista com todos os cookies do servidor.
     */
    public List<ServerCookieDefinition> getServerCookies ()
    {
        return serverCookies;
    }

}
