package evtavia.webservice.adapter.proxy;

import java.util.Map;

/**
 * Contract for calling a webservice operation and getting its response.
 */
public interface IProxy {
    /**
     * Calls the webservice operation represented by the specified
     * ProxyRequest and returns the result object.
     * 
     * @param serverInfo
     *            object that represents a specific webservice server.
     * @param proxyRequest
     *            object that represents a specific webservice operation.
     * @param settings
     * 			  Settings passed to the proxy implementation in order to specialize the behavior of the proxy
     * 			  in attending certain web service of service interface.
     */
    public ProxyResponse invoke(ServerInfo serverInfo, ProxyRequest proxyRequest, Map<String, String> settings) throws IllegalArgumentException;
}
