/*
 * Loads a WebServiceSource's data by calling a web service described by the adapter definition for
 * the current service and source. loadData clears the data first and skips the call when a
 * required source parameter has no value. Otherwise it reuses an adapter response cached as a
 * request attribute under the definition's cache key, or calls the shared WebServiceAdapter and
 * caches that result. It then passes the faults to the configured fault handlers and fills the
 * rows through the shared TabularDataFiller. Timing and end-of-call logging run in a finally
 * block, so they happen even when loading throws.
 */
package evtavia.webservice.doui.source;

import java.util.List;

import lumis.doui.DouiContext;
import lumis.doui.source.IDataProvider;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;
import lumis.portal.serviceinterface.IServiceInterfaceResponse;
import lumis.util.ITransaction;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;
import lumis.util.parameter.IParameters;

import evtavia.util.SourceParameters;
import evtavia.webservice.adapter.WebServiceAdapter;
import evtavia.webservice.adapter.WebServiceAdapterManager;
import evtavia.webservice.adapter.definition.ParameterDefinition;
import evtavia.webservice.adapter.fault.WebServiceFault;
import evtavia.webservice.adapter.proxy.ProxyResponse;
import evtavia.webservice.adapter.proxy.ServerInfo;
import evtavia.webservice.doui.fault.SourceFaultHandlerCollection;
import evtavia.webservice.doui.source.definition.SourceParameterDefinition;
import evtavia.webservice.doui.source.definition.SourceWebServiceAdapterDefinition;

public class WebServiceDataProvider<T extends WebServiceSource> implements IDataProvider<T>
{
	private static ILogger logger = LoggerFactory.getServiceLogger("evtavia.webservice");
	private static ILogger loggerPerformance = LoggerFactory.getServiceLogger("evtavia.performance.webservicedataprovider");
	
	/**
	 * The full attribute name is this prefix plus the definition's cache key; cache key "orders"
	 * gives "sas.responseCache.orders". Sources in one request that share a key therefore share
	 * one response.
	 */
	private static String RESPONSE_CACHE_KEY = "sas.responseCache.";
	
	/**
	 * These static instances are shared by every loadData call on every provider instance.
	 */
	private static WebServiceAdapter webServiceAdapter = new WebServiceAdapter();
	private static TabularDataFiller tabularDataFiller = new TabularDataFiller();
	
	
	
	@Override
	public void loadData(SessionConfig sessionConfig, T source, ITransaction transaction) throws PortalException
	{
		// Timing starts before the definition lookup, so the logged duration covers lookup, the
		// service call and row filling.
		long startLoadData = System.currentTimeMillis();
		if(logger.isDebugEnabled()) 
		{
			logger.debug("Begin WebServiceDataProvider.loadData UserId=" + sessionConfig.getUserId() + " SessionId=" + sessionConfig.getUserSessionId() +"");
		}
		
		try 
		{
			// Clearing first means a skipped call leaves the source empty instead of holding stale
			// rows.
			source.getData().clear();

			DouiContext douiContext = source.getDouiContext();
			IServiceInterfaceRequest request = douiContext.getRequest();
			IServiceInterfaceResponse response = douiContext.getResponse();
			
			String serviceId = request.getServiceConfig().getId();
			
			
			// The definition is found by the request's service id and then by this source's id.
			SourceWebServiceAdapterDefinition sourceWebServiceAdapterDefinition = new WebServiceAdapterManager().getServiceDefinition(serviceId).getSource(source.getId());
			
			// When this returns false, nothing else happens: no service call, no fault handling
			// and no rows.
			if (checkRequiredParameters(sourceWebServiceAdapterDefinition, source))
			{
				ServerInfo serverInfo = new ServerInfo(request.getServerName(), request.getServerPort(), request.isSecure());
				
				String cacheKey = sourceWebServiceAdapterDefinition.getCacheKey();
				WebServiceAdapter.WebServiceAdapterResponse webServiceAdapterResponse = null;
				// A null cache key turns off both the lookup and the storing of the response.
				if(cacheKey != null)
				{
					// Try to recovery WebServiceResponse from request. 
					webServiceAdapterResponse = (WebServiceAdapter.WebServiceAdapterResponse)request.getAttribute(RESPONSE_CACHE_KEY + cacheKey);
				}
				
				
				List<WebServiceFault> faults;
				// On a cache hit, the web service is not called at all; the faults are taken from
				// the cached response through WebServiceFault.CloneAndReset rather than used
				// directly.
				if(webServiceAdapterResponse != null)
				{
					// Recover Faults from cached response.
					faults = WebServiceFault.CloneAndReset(webServiceAdapterResponse.getFaults());
				}
				else
				{
					IParameters sourceParameters = new SourceParameters(source);
					
					// Call the Web Service Adapter.
					webServiceAdapterResponse = webServiceAdapter.callWebService(sourceWebServiceAdapterDefinition, sourceParameters, request, response, serverInfo);
					// On a fresh call, the response's own fault list is handled as it is.
					faults = webServiceAdapterResponse.getFaults();
					
					if(cacheKey != null)
					{
						// Cache WebServiceAdapterResponse
						request.setAttribute(RESPONSE_CACHE_KEY + cacheKey, webServiceAdapterResponse);
					}
				}
				// The proxy response comes from either the cached or the new adapter response, so
				// sources sharing a cache key are filled from the same document.
				ProxyResponse proxyResponse = webServiceAdapterResponse.getProxyResponse();
				
				// Call using SourceFault Handlers .
				new SourceFaultHandlerCollection(sourceWebServiceAdapterDefinition.getFaultHandlerCollection()).handleFaults(faults, source);
				
				// Process Tabular Data if any returned from Web service
				if (proxyResponse.getDocument() != null)
				{
					// processTabularData also checks for a null document, so this outer check only
					// avoids the call.
					tabularDataFiller.processTabularData(sourceWebServiceAdapterDefinition, source, proxyResponse);
				}
			}
		} 
		finally 
		{
			long endLoadData=System.currentTimeMillis();
			if(logger.isDebugEnabled()) 
			{
				logger.debug("End WebServiceDataProvider.loadData");
			}
			if(loggerPerformance.isDebugEnabled()) 
			{
				// The performance line has the form sessionId|elapsed milliseconds|service
				// interface instance id|source id.
				loggerPerformance.debug(sessionConfig.getUserSessionId()+"|"+(endLoadData-startLoadData)+"|"+source.getDouiContext().getRequest().getServiceInterfaceInstanceId()+"|" + source.getId());
			}
		}
	}
	
	/**
	 * Only SourceParameterDefinition entries are checked; other parameter definitions never block
	 * the call. It returns false at the first required parameter whose source value is null; any
	 * non-null value, even an empty string, counts as supplied.
	 */
	private boolean checkRequiredParameters(SourceWebServiceAdapterDefinition sourceWebServiceAdapterDefinition, T source)
	{
		for (ParameterDefinition parameterDefinition: sourceWebServiceAdapterDefinition.getParameters())
		{
			if (parameterDefinition instanceof SourceParameterDefinition)
			{
				SourceParameterDefinition sourceParameterDefinition = (SourceParameterDefinition)parameterDefinition;
				
				// If parameter is required and there is no supplied value, just do not make the request.
				if (sourceParameterDefinition.getRequired() && source.getParameterValue(sourceParameterDefinition.getSourceParameterName()) == null)
				{
					return false;	
				}
			}
		}
		
		return true;
	}

	
}
