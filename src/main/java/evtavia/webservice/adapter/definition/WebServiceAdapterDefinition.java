/*
 * Abstract base that turns one adapter definition node into an endpoint, call method, namespace
 * and operation, plus typed parameter definitions, proxy, cookie and fault reader settings. The
 * constructor first finds the webService element: either its own, or, when a cacheKey attribute is
 * set, one under a sibling with the same cacheKey. From then on it reads everything relative to
 * that element's parent. Each parameter's kind is chosen by its first child element other than
 * serializationSettings. The subclass supplies the element name and factory for its own kind
 * through the two abstract methods. The constructor calls these, so they run before the subclass's
 * field initializers.
 */
package evtavia.webservice.adapter.definition;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import evtavia.util.ELUtil;
import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;
import evtavia.webservice.doui.definition.DouiParameterDefinition;

public abstract class WebServiceAdapterDefinition
{

    /*
     * DADOS
     */

    protected final String cacheKey;

    protected final String endPointUrl;

    protected final String namespace;

    protected final String method;

    protected final String operation;

    protected final List<ParameterDefinition> parameters = new ArrayList<ParameterDefinition> ();

    protected final ProxyDefinition proxy;

    protected final FaultReaderCollectionDefinition faultReaderCollection;

    protected final CookieCollectionDefinition cookieCollection;

    /*
     * CONSTRUTOR
     */

    public WebServiceAdapterDefinition (Node definitionNode, GlobalWebServiceAdapterDefinition globalWebServiceAdapterDefinition, CookieCollectionDefinition defaultCookieCollection) throws InvalidConfigurationException
    {
        try
        {
            cacheKey = XmlUtil.readAttributeString ("cacheKey", definitionNode);
            Node webServiceDefinitionNode = null;

            // With a cacheKey, the web service definition is taken from the sibling node that has the same cacheKey.
            if (cacheKey == null) webServiceDefinitionNode = XmlUtil.selectSingleNode ("webService", definitionNode);
            else webServiceDefinitionNode = XmlUtil.selectSingleNode ("../*[@cacheKey='" + cacheKey + "']/webService", definitionNode, null);

            if (webServiceDefinitionNode == null)
            {
                throw new InvalidConfigurationException ("Missing web service definition (node /webService).");
            }

            // Rebinding definitionNode to the webService element's parent means parameters, proxy,
            // cookies and faults come from the node that holds the chosen webService. With a
            // cacheKey, that can be a sibling rather than the node passed in.
            definitionNode = webServiceDefinitionNode.getParentNode ();

            String rawEndPointUrl = XmlUtil.readNodeString ("endPointUrl", webServiceDefinitionNode);
            if (rawEndPointUrl == null) throw new InvalidConfigurationException ("Missing end point's URL definition (node /webService/endPointUrl).");
            // Without a global definition the URL is used verbatim. Otherwise
            // ELUtil.applyProperties receives the global property map for expanding the raw URL.
            if (globalWebServiceAdapterDefinition == null) endPointUrl = rawEndPointUrl;
            else endPointUrl = ELUtil.applyProperties (rawEndPointUrl, globalWebServiceAdapterDefinition.getProperties ());

            // method falls back to SOAP. namespace has no fallback and no check.
            method = XmlUtil.readNodeString ("method", webServiceDefinitionNode, "SOAP");
            namespace = XmlUtil.readNodeString ("namespace", webServiceDefinitionNode);
            operation = XmlUtil.readNodeString ("operation", webServiceDefinitionNode);
            if (operation == null) throw new InvalidConfigurationException ("Missing operation definition (node /webService/operation).");

            Node innerParameterNode;
            for (Node parameterNode: XmlUtil.<Node>selectNodes ("parameters/parameter", definitionNode))
            {
                // A parameter with no child other than serializationSettings is treated as the
                // subclass's own kind. The null test must come first so that getNodeName is never
                // called on a missing child.
                innerParameterNode = XmlUtil.selectSingleNode ("*[name()!='serializationSettings']", parameterNode, null);
                if ((innerParameterNode == null) || (getDouiParameterName ().equals (innerParameterNode.getNodeName ())))
                {
                    parameters.add (createDouiParameterDefinition (parameterNode));
                }
                else if ("literalParameter".equals (innerParameterNode.getNodeName ()))
                {
                    parameters.add (new LiteralParameterDefinition (parameterNode));
                }
                else if ("serviceInterfaceInstanceCustomPropertyParameter".equals (innerParameterNode.getNodeName ()))
                {
                    parameters.add (new ServiceInterfaceInstanceCustomPropertyParameterDefinition (parameterNode));
                }
                else if ("serviceInterfaceInstanceWebServiceParameter".equals (innerParameterNode.getNodeName ()))
                {
                    parameters.add (new ServiceInterfaceInstanceWebServiceParameterDefinition (parameterNode));
                }
                else
                {
                    // Any other child element name rejects the whole definition.
                    throw new InvalidConfigurationException ("Invalid parameter type element: " + XmlUtil.getXmlString ((Element)parameterNode));
                }
            }

            // ProxyDefinition accepts a null node, so a definition without a proxy element still
            // gets a proxy from ProxyFactory.
            proxy = new ProxyDefinition (XmlUtil.selectSingleNode ("proxy", definitionNode));

            Node cookiesNode = XmlUtil.selectSingleNode ("cookies", definitionNode);
            // Order of precedence: the definition's own cookies element, then the caller's default
            // collection (the same object, not a copy), then an empty collection. As a result,
            // getCookieCollection never returns null.
            if (cookiesNode != null)
            {
                cookieCollection = new CookieCollectionDefinition (cookiesNode);
            }

            else if (defaultCookieCollection != null)
            {
                cookieCollection = defaultCookieCollection;
            }

            else
            {
                cookieCollection = new CookieCollectionDefinition (null);
            }

            // Fault readers are read from below the definition node itself.
            faultReaderCollection = new FaultReaderCollectionDefinition (definitionNode);
        }
        catch (InvalidConfigurationException e)
        {
            // Every configuration error from the steps above is wrapped once, with the original as
            // cause. Other exception types pass through unwrapped.
            throw new InvalidConfigurationException ("Invalid WebServiceAdapter definition.", e);
        }
    }

    /*
     * METODOS
     */

    protected abstract String getDouiParameterName ();

    /**
     * Called from the constructor for each parameter of the subclass's kind, including parameters
     * with no kind element. Its result is added to the same parameters list.
     */
    protected abstract DouiParameterDefinition createDouiParameterDefinition (Node definitionNode) throws InvalidConfigurationException;

    /*
     * GETTERS E SETTERS
     */

    public String getEndPointUrl ()
    {
        return endPointUrl;
    }

    public String getNamespace ()
    {
        return namespace;
    }

    public String getMethod ()
    {
        return method;
    }

    public String getOperation ()
    {
        return operation;
    }

    public String getCacheKey ()
    {
        return cacheKey;
    }

    public List<ParameterDefinition> getParameters ()
    {
        // Returns the internal list in document order, so callers share this definition's list.
        return parameters;
    }

    public ProxyDefinition getProxy ()
    {
        return proxy;
    }

    public FaultReaderCollectionDefinition getFaultReaderCollection ()
    {
        return faultReaderCollection;
    }

    public CookieCollectionDefinition getCookieCollection ()
    {
        return cookieCollection;
    }

}
