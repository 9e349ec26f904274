/*
 * Base for the upload handlers. It looks up the web service adapter definition for the current
 * service and process action, then calls the web service with this handler plus the request and
 * response. The configured fault handlers then process any returned faults, and finally the
 * responses described by the definition are applied. It also supplies the two escaping helpers the
 * subclasses use when building response scripts. The duration of each call is logged to a
 * performance logger when debug is enabled.
 */
package saude.webservice.doui.processaction;

import lumis.portal.PortalException;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;
import lumis.portal.serviceinterface.IServiceInterfaceResponse;
import lumis.util.XmlUtil;
import lumis.util.log.ILogger;

import org.w3c.dom.Node;

import saude.webservice.adapter.WebServiceAdapter;

import evtavia.webservice.InvalidConfigurationException;
import evtavia.webservice.adapter.WebServiceAdapterManager;
import evtavia.webservice.adapter.proxy.ServerInfo;
import evtavia.webservice.doui.fault.ProcessActionHandlerFaultHandlerCollection;
import evtavia.webservice.doui.processaction.definition.ProcessActionHandlerWebServiceAdapterDefinition;

public class WebServiceGenericProcessActionHandler extends evtavia.webservice.doui.processaction.WebServiceProcessActionHandler
{
	private static ILogger loggerPerformance = lumis.util.log.LoggerFactory.getServiceLogger("evtavia.performance.webserviceprocessactionhandler");
    /**
     * One static adapter instance serves every handler of this class and its subclasses.
     */
    private static WebServiceAdapter webServiceAdapter = new WebServiceAdapter();

	@Override
	public void processAction() throws PortalException {

		long startAction = System.currentTimeMillis();
		final IServiceInterfaceRequest request = douiContext.getRequest();
		final IServiceInterfaceResponse response = douiContext.getResponse();
		final String serviceId = request.getServiceConfig().getId();
	        
		final String processActionHandlerId;
		{
	        // The action's id attribute is the default. A webServiceAdapter child element with a
	        // processActionId attribute overrides it, letting the XML point at a different entry
	        // in the definition.
	        String tempProcessActionHandlerId = XmlUtil.readAttributeString("id", processActionNode);
	        Node processActionHandlerWebServiceAdapterNode = evtavia.util.XmlUtil.selectSingleNode("webServiceAdapter", processActionNode);
	        if (processActionHandlerWebServiceAdapterNode != null)
	            tempProcessActionHandlerId = XmlUtil.readAttributeString("processActionId", processActionHandlerWebServiceAdapterNode, tempProcessActionHandlerId);
	        processActionHandlerId = tempProcessActionHandlerId;
		}
        
		final WebServiceAdapterManager webServiceAdapterManager = new WebServiceAdapterManager();
		// The lookup goes by service id, then by handler id. A missing handler entry is reported
		// as a configuration error naming both.
		final ProcessActionHandlerWebServiceAdapterDefinition processActionHandlerWebServiceAdapterDefinition = webServiceAdapterManager.getServiceDefinition(serviceId).getProcessActionHandler(processActionHandlerId);
		if (processActionHandlerWebServiceAdapterDefinition == null)
			throw new InvalidConfigurationException("The processActionHandler '" + processActionHandlerId + "' was not found in the WebServiceAdapter definition for service '"+ serviceId + "'");
        
		// The host, port and secure flag of the incoming request are passed to the web service
		// call.
		final ServerInfo serverInfo = new ServerInfo(request.getServerName(), request.getServerPort(), request.isSecure());
		final evtavia.webservice.adapter.WebServiceAdapter.WebServiceAdapterResponse webServiceAdapterResponse = webServiceAdapter.callWebService(processActionHandlerWebServiceAdapterDefinition, this, request, response, serverInfo);
		// Faults are handled before responses are added, so a fault handler that throws stops the
		// action before addResponses runs.
		new ProcessActionHandlerFaultHandlerCollection(processActionHandlerWebServiceAdapterDefinition.getFaultHandlerCollection()).handleFaults(webServiceAdapterResponse.getFaults(), this, this.processActionContainer);
		this.addResponses(processActionHandlerWebServiceAdapterDefinition, webServiceAdapterResponse);

		long endAction = System.currentTimeMillis();

		if (loggerPerformance.isDebugEnabled())
		{
			// Line format is user session id|elapsed ms|service interface instance id|handler id.
			loggerPerformance.debug(sessionConfig.getUserSessionId() + "|" + (endAction - startAction) + "|" + request.getServiceInterfaceInstanceId() + "|" + processActionHandlerId);
		}
	}

    /**
     * Escapa o valor para uso dentro de uma string JavaScript, entre aspas simples ou duplas.
     */
    protected static String escapeJs(String value)
    {
        StringBuilder sb = new StringBuilder();
        for (char c : String.valueOf(value).toCharArray())
        {
            if (c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == '\u2028' || c == '\u2029')
                sb.append(String.format("\\u%04x", (int) c));
            else
                sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Escapa os caracteres especiais de HTML do valor.
     */
    protected static String escapeHtml(String value)
    {
        // The ampersand is replaced first so the entities added afterwards are not escaped again;
        // "a<b" becomes "a&lt;b".
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
