/*
 * Adds the logged-in broker's email to a tabular source after it loads. It reads the producer code
 * from the portlet session and calls the web service configured as source "dadosCorretor" for the
 * current service. It keeps the adapter response in a request attribute so repeated loads in the
 * same request skip the call. The response XML is then searched for the entry whose codProdr
 * matches, and its email goes into a newly appended row. Each run's duration is logged to a
 * performance logger whether or not the call succeeds.
 */
package sai.service.encontreumcorretor.postload;

import java.util.HashSet;
import java.util.Set;

import lumis.doui.DouiContext;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;
import lumis.portal.serviceinterface.IServiceInterfaceResponse;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import evtavia.util.SourceParameters;
import evtavia.webservice.adapter.WebServiceAdapter;
import evtavia.webservice.adapter.WebServiceAdapterManager;
import evtavia.webservice.adapter.fault.WebServiceFault;
import evtavia.webservice.adapter.proxy.ProxyResponse;
import evtavia.webservice.adapter.proxy.ServerInfo;
import evtavia.webservice.doui.source.definition.SourceWebServiceAdapterDefinition;

public class DadosCorretorPostloadProcessor implements IPostLoadProcessor {

    private static ILogger logger = LoggerFactory.getServiceLogger("evtavia.webservice");

    private static ILogger loggerPerformance = LoggerFactory.getServiceLogger("evtavia.performance.webservicedataprovider");

    /**
     * One adapter instance is shared by every call of this processor across all requests.
     */
    private static WebServiceAdapter webServiceAdapter = new WebServiceAdapter();

    /**
     * Prefix of the request attribute names used as a per-request response cache.
     */
    private static String RESPONSE_CACHE_KEY = "sas.responseCache.";

    public void processSource(SessionConfig sessionConfig, Source source, Node parametersNode, ITransaction transaction) throws PortalException {

        // Taken before the try so the finally block can report elapsed time even when loading
        // throws.
        long startLoadData = System.currentTimeMillis();
        try {
            DouiContext douiContext = source.getDouiContext();
            IServiceInterfaceRequest request = douiContext.getRequest();
            IServiceInterfaceResponse response = douiContext.getResponse();

            String serviceId = request.getServiceConfig().getId();
            SourceWebServiceAdapterDefinition sourceWebServiceAdapterDefinition = new WebServiceAdapterManager()
                    .getServiceDefinition(serviceId).getSource("dadosCorretor");

            // Producer code of the logged-in user, kept in the portlet session.
            String codigoProdutorParameter = (String) request.getPortletSession().getAttribute("nac.login.codigoProdutor", 1);

            // Without a producer code in the session no service call is made and the source data
            // is left as loaded.
            if (codigoProdutorParameter != null) {

                ServerInfo serverInfo = new ServerInfo(request.getServerName(), request.getServerPort(), request.isSecure());

                // Search the response in the cache.
                String cacheKey = sourceWebServiceAdapterDefinition.getCacheKey();
                WebServiceAdapter.WebServiceAdapterResponse webServiceAdapterResponse = null;
                if (cacheKey != null) {
                    // Key combines prefix, definition cache key and producer code, e.g. cache key
                    // "k" and code "123" give "sas.responseCache.k.123". Nothing is cached or
                    // looked up when the definition has no cache key.
                    webServiceAdapterResponse = (WebServiceAdapter.WebServiceAdapterResponse) request.getAttribute(RESPONSE_CACHE_KEY + cacheKey + "." + codigoProdutorParameter);
                }

                if (webServiceAdapterResponse != null) {
                    // Cached response: clone and reset its faults.
                    WebServiceFault.CloneAndReset(webServiceAdapterResponse.getFaults());
                } else {
                    // Fill the Source parameters with the DouiParameters:
                    SourceParameters sourceParameters = new SourceParameters(source);
                    // The single session code is passed as the "codigosCorretores" parameter of
                    // the service call.
                    sourceParameters.setParameter("codigosCorretores", codigoProdutorParameter);

                    webServiceAdapterResponse = webServiceAdapter.callWebService(sourceWebServiceAdapterDefinition, sourceParameters, request, response,
                        serverInfo);
                    // Caching is per request, per definition cache key and per producer code, so
                    // only a call with the same producer codes in this request reuses this
                    // response.
                    if (cacheKey != null) {
                        request.setAttribute(RESPONSE_CACHE_KEY + cacheKey + "." + codigoProdutorParameter, webServiceAdapterResponse);
                    }
                }

                ProxyResponse proxyResponse = webServiceAdapterResponse.getProxyResponse();

                processResponse(sourceWebServiceAdapterDefinition, source, proxyResponse, codigoProdutorParameter);
            }

        } finally {
            long endLoadData = System.currentTimeMillis();
            if (logger.isDebugEnabled()) {
                logger.debug("End WebServiceDataProvider.loadData");
            }

            if (loggerPerformance.isDebugEnabled()) {
                // Performance line format is sessionId|elapsedMillis|interfaceInstanceId|sourceId.
                loggerPerformance.debug(sessionConfig.getUserSessionId() + "|" + (endLoadData - startLoadData) + "|" + source.getDouiContext().getRequest().getServiceInterfaceInstanceId() + "|" + source.getId());
            }
        }
    }

    @SuppressWarnings("unused")
    private String loadCodigoProdutorParameter(Source source) throws PortalException {
        TabularData data = ((TabularSource) source).getData();
        if (data.size() > 0) {
            Set<Integer> uniqueList = new HashSet<>();
            for (ISourceData row : data.getRows()) {
                uniqueList.add((Integer) row.get("codigoProdutor"));
            }
            StringBuilder builder = new StringBuilder();
            for (Integer cod : uniqueList) {
                builder.append(cod).append(";");
            }
            builder.setLength(builder.length() - 1);
            return builder.toString();
        } else {
            return null;
        }
    }

    /**
     * Returns without touching the source when the proxy response has no document. Otherwise it
     * builds one XPath from the definition's first XPath part and the producer code, and appends
     * exactly one row holding the email found there.
     */
    private void processResponse(SourceWebServiceAdapterDefinition sourceWebServiceAdapterDefinition, Source<ITabularSourceField> source, ProxyResponse proxyResponse, String codigoProdutorParameter) throws PortalException {
        // Pick out the values from the Document and add them to the source data.
        Document responseDocument = proxyResponse.getDocument();
        if (responseDocument == null) {
            logger.debug("Response document is null. Skipping TabularData filling.");
        } else {

            Node responseNode = responseDocument.getDocumentElement();

            TabularData tabularData;
            try {
                tabularData = (TabularData) source.getData();
            } catch (PortalException e) {
                // The checked PortalException is rethrown unchecked, so it still escapes
                // processSource and the finally block still logs timing.
                throw new RuntimeException("Unexpected error getting TabularData from source '" + source.getId() + "'", e);
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Filling TabularData with data from the Response Document:" + XmlUtil.getXmlString((Element) responseNode));
            }

            // For first XPath part "/r/item" and code "123" the expression is
            // "/r/item[codProdr='123']/email".
            String email = XmlUtil.readNodeString(sourceWebServiceAdapterDefinition.getXPathParts()[0] + "[codProdr='" + codigoProdutorParameter + "']/email", responseNode);

            // The row is appended even when no email matches, so the source gains an empty row in
            // that case.
            ISourceData newRow = tabularData.addRow();
            if (email != null) {
                newRow.put("email", email);
            }
        }
    }
}
