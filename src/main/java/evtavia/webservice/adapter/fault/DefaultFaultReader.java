package evtavia.webservice.adapter.fault;

import java.util.List;

import org.w3c.dom.Element;

import evtavia.util.XmlUtil;
import evtavia.webservice.adapter.proxy.ProxyResponse;

/**
 * Implementação padrão de 'leitura de faults'.
 */
public class DefaultFaultReader implements IWebServiceFaultReader
{	
	/**
	 * Analisa resposta e retorna listagem de faults conhecidos no mesmo.
	 * @param proxyResponse Resposta do WebService.
	 * @return Lista de WebServiceFault.
	 */
	@Override
	public List<WebServiceFault> readFaults(ProxyResponse proxyResponse)
	{		
		//Tenta ler SOAP Fault
		List<WebServiceFault> faults = 
				WebServiceFaultReaderFactory.getInstance( SoapFaultReader.class.getName()).readFaults(
						proxyResponse);
		
		//Trata retorno HTTP diferente de 200 sem SOAP Fault
		if (faults.size() == 0 && 
			proxyResponse.getCode() != 200)
		{
			//Cria no XML de "erro" do WebService.
			Element faultNode = XmlUtil.getDocument("<error></error>").getDocumentElement();
			// setTextContent stores the body as text, so any markup in it is escaped rather than
			// parsed.
			faultNode.setTextContent(proxyResponse.getText());
			
			//Cria fault simulando o mais proximo de um erro de WebService
			faults.add(new WebServiceFault("HTTP " + proxyResponse.getCode(), 
											null, 
											"Unexpected HTTP return code " + proxyResponse.getCode(), 
											faultNode));
		}
		
		return faults;
	}
}
