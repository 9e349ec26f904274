package saude.webservice.adapter.proxy;

import java.util.Map;

import evtavia.webservice.adapter.proxy.ProxyRequest;
import evtavia.webservice.adapter.proxy.ProxyResponse;
import evtavia.webservice.adapter.proxy.ServerInfo;

/**
 * GenericProxy recebe os dados DOM de entrada, em uma XML do tipo
 * ProxyRequest. Realiza a chamada para a URL informada no ProxyRequest e
 * retorna um documento DOM, em uma XML do tipo ProxyResponse.
 */
public class GenericProxy extends evtavia.webservice.adapter.proxy.GenericProxy
{

	/**
	 * Construtor vazio.
	 */
	public GenericProxy()
	{
	}

	/**
	 * Delegates with cleanResponseXml set to false, so the response text is stored without
	 * cleaning.
	 */
	@Override
	public ProxyResponse invoke(ServerInfo serverInfo, ProxyRequest proxyRequest,
			Map<String, String> settings)
	{
		return invoke(serverInfo, proxyRequest, settings, false);
	}

}
