package evtavia.webservice.adapter.fault;

import java.util.ArrayList;
import java.util.List;

import evtavia.webservice.adapter.proxy.ProxyResponse;

/**
 * Implementação 'agnóstica' dos WebServices acessados via SOAP de 'leitura de faults'.
 */
public class SoapFaultReader implements IWebServiceFaultReader {

	/**
	 * Analisa resposta e retorna listagem de faults conhecidos no mesmo.
	 * @param proxyResponse Resposta do WebService.
	 * @return Lista de WebServiceFault.
	 */
	@Override
	public List<WebServiceFault> readFaults(ProxyResponse proxyResponse)
	{
		// SOAP 1.1 is tried first. The 1.2 reader runs only when the 1.1 reader finds nothing, so
		// the two result sets are never merged.
		List<WebServiceFault> faults = new ArrayList<WebServiceFault>();
		
		//Tenta ler SOAP 1.1 Fault
		faults.addAll(WebServiceFaultReaderFactory.getInstance( Soap11FaultReader.class.getName()).readFaults(proxyResponse));
		if (faults.size() > 0)
			return faults;

		//Tenta ler SOAP 1.2 Fault
		return WebServiceFaultReaderFactory.getInstance( Soap12FaultReader.class.getName()).readFaults(proxyResponse);
	}

}
