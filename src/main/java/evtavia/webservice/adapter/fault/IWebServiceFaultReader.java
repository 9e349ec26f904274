package evtavia.webservice.adapter.fault;

import java.util.List;

import evtavia.webservice.adapter.proxy.ProxyResponse;

/**
 * Interface para implementação de leitura de faults definidos dentro de uma resposta de um WebService.
 */
public interface IWebServiceFaultReader
{
	/**
	 * Analisa resposta e retorna listagem de faults conhecidos no mesmo.
	 * @param proxyResponse Resposta do WebService.
	 * @return Lista de WebServiceFault.
	 */
	List<WebServiceFault> readFaults(ProxyResponse proxyResponse);

}
