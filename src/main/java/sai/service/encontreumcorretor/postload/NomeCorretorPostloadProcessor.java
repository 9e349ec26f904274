/*
 * Adds broker names to every row of a tabular source after it loads. It collects the distinct
 * codigoProdutor values of the rows into a ";"-joined string and sends them in one call to the web
 * service configured as source "dadosCorretor". Each row's nmeProdr is then read from the response
 * XML by matching codProdr. The adapter response is cached in a request attribute keyed only by
 * the definition's cache key. Run time is logged to a performance logger in a finally block.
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
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import evtavia.util.SourceParameters;
import evtavia.util.XmlUtil;
import evtavia.webservice.adapter.WebServiceAdapter;
import evtavia.webservice.adapter.WebServiceAdapterManager;
import evtavia.webservice.adapter.fault.WebServiceFault;
import evtavia.webservice.adapter.proxy.ProxyResponse;
import evtavia.webservice.adapter.proxy.ServerInfo;
import evtavia.webservice.doui.source.definition.SourceWebServiceAdapterDefinition;

public class NomeCorretorPostloadProcessor implements IPostLoadProcessor {

	private static ILogger logger = LoggerFactory.getServiceLogger("evtavia.webservice");

	private static ILogger loggerPerformance = LoggerFactory.getServiceLogger("evtavia.performance.webservicedataprovider");

	private static WebServiceAdapter webServiceAdapter = new WebServiceAdapter();

	private static String RESPONSE_CACHE_KEY = "sas.responseCache.";

	public void processSource(SessionConfig sessionConfig, Source source, Node parametersNode, ITransaction transaction) throws PortalException {

		long startLoadData = System.currentTimeMillis();
		// Entry log carries user and session ids; the matching end line is written in the finally
		// block.
		if (logger.isDebugEnabled()) {
			logger.debug("Begin WebServiceDataProvider.loadData UserId=" + sessionConfig.getUserId() + " SessionId=" + sessionConfig.getUserSessionId() + "");
		}

		try {
			DouiContext douiContext = source.getDouiContext();
			IServiceInterfaceRequest request = douiContext.getRequest();
			IServiceInterfaceResponse response = douiContext.getResponse();

			String serviceId = request.getServiceConfig().getId();
			SourceWebServiceAdapterDefinition sourceWebServiceAdapterDefinition = new WebServiceAdapterManager()
					.getServiceDefinition(serviceId).getSource("dadosCorretor");

			// Producer codes of the source rows, separated by ";"
			String codigoProdutorParameter = loadCodigoProdutorParameter(source);
			// A null result means the source has no rows, so no call is made and nothing is
			// filled.
			if (codigoProdutorParameter != null) {

				ServerInfo serverInfo = new ServerInfo(request.getServerName(), request.getServerPort(), request.isSecure());

				// Search the response in the cache.
				String cacheKey = sourceWebServiceAdapterDefinition.getCacheKey();
				WebServiceAdapter.WebServiceAdapterResponse webServiceAdapterResponse = null;
				if (cacheKey != null) {
					// Unlike the email processor, the key holds no producer codes, so a later load
					// in the same request reuses this response whatever codes its rows contain.
					webServiceAdapterResponse = (WebServiceAdapter.WebServiceAdapterResponse) request.getAttribute(RESPONSE_CACHE_KEY + cacheKey);
				}

				if (webServiceAdapterResponse != null) {
					// Cached response: clone and reset its faults.
					WebServiceFault.CloneAndReset(webServiceAdapterResponse.getFaults());
				} else {
					// Fill the Source parameters with the DouiParameters:
					SourceParameters sourceParameters = new SourceParameters(source);

					// All distinct codes go in one call, e.g. "5;7", so one response serves every
					// row.
					sourceParameters.setParameter("codigosCorretores", codigoProdutorParameter);

					webServiceAdapterResponse = webServiceAdapter.callWebService(sourceWebServiceAdapterDefinition, sourceParameters, request, response, serverInfo);
					if (cacheKey != null) {
						request.setAttribute(RESPONSE_CACHE_KEY + cacheKey, webServiceAdapterResponse);
					}
				}

				ProxyResponse proxyResponse = webServiceAdapterResponse.getProxyResponse();

				processResponse(sourceWebServiceAdapterDefinition, source, proxyResponse);
			}

		} finally {
			long endLoadData = System.currentTimeMillis();
			if (logger.isDebugEnabled()) {
				logger.debug("End WebServiceDataProvider.loadData");
			}

			if (loggerPerformance.isDebugEnabled()) {
				loggerPerformance.debug(sessionConfig.getUserSessionId() + "|" + (endLoadData - startLoadData) + "|" + source.getDouiContext().getRequest().getServiceInterfaceInstanceId() + "|" + source.getId());
			}
		}
	}

	/**
	 * Each row's codigoProdutor must be an Integer, or the cast fails. Duplicates collapse in the
	 * HashSet, whose iteration order sets the code order, so rows 5, 7, 5 give "5;7" or "7;5". An
	 * empty source returns null.
	 */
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
			// Safe to trim one character because size() > 0 guarantees at least one "code;" was
			// appended.
			builder.setLength(builder.length() - 1);
			return builder.toString();
		} else {
			return null;
		}

	}

	private void processResponse(final SourceWebServiceAdapterDefinition sourceWebServiceAdapterDefinition, final Source<ITabularSourceField> source, final ProxyResponse proxyResponse) {
		// Pick out the values from the Document and set them into the source rows.
		final Document responseDocument = proxyResponse.getDocument();
		if (responseDocument == null) {
			logger.debug("Response document is null. Skipping TabularData filling.");
		} else {

			final Node responseNode = responseDocument.getDocumentElement();

			TabularData tabularData;
			try {
				tabularData = (TabularData) source.getData();
			} catch (PortalException e) {
				throw new RuntimeException("Unexpected error getting TabularData from source '" + source.getId() + "'", e);
			}

			if (logger.isDebugEnabled()) {
				logger.debug("Filling TabularData with data from the Response Document:" + XmlUtil.getXmlString((Element) responseNode));
			}

			// Each row gets its own XPath lookup, e.g. "/r/item[codProdr='5']/nmeProdr" for first
			// part "/r/item".
			for (ISourceData row : tabularData.getRows()) {
				final Object codigoProdutor = row.get("codigoProdutor");
				String nomeCorretor = XmlUtil.readNodeString(
						sourceWebServiceAdapterDefinition.getXPathParts()[0] + "[codProdr='" + codigoProdutor + "']/nmeProdr", responseNode);
				// Rows with no matching entry keep their current nomeCorretor value.
				if (nomeCorretor != null) {
					row.put("nomeCorretor", nomeCorretor);
				}
			}
		}
	}
}
