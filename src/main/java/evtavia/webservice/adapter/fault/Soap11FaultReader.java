package evtavia.webservice.adapter.fault;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import evtavia.util.MapNamespaceContext;
import evtavia.util.QualifiedTextNode;
import evtavia.util.XmlUtil;
import evtavia.webservice.adapter.proxy.ProxyResponse;

/**
 * Implementação SOAP 1.1 de 'leitura de faults'.
 */
public class Soap11FaultReader implements IWebServiceFaultReader
{
	/**
	 * Contexto de namespace do envelope SOAP 1.1
	 */
	MapNamespaceContext mapNamespaceContext = 
			new MapNamespaceContext("soap", "http://schemas.xmlsoap.org/soap/envelope/");
	
	/**
	 * Analisa resposta e retorna listagem de faults conhecidos no mesmo.
	 * @param proxyResponse Resposta do WebService.
	 * @return Lista de WebServiceFault.
	 */
	@Override
	public List<WebServiceFault> readFaults(ProxyResponse proxyResponse)
	{
		List<WebServiceFault> faults = new ArrayList<WebServiceFault>();
		
		//Verifica se "possivelmente" existe um SOAP Fault no retorno
		if (proxyResponse.getText().indexOf("Fault") > -1)
		{
			Document responseDocument = proxyResponse.getDocument();
			if (responseDocument != null)
			{
				//Le nodos de falha dentro do envelope SOAP
				for (Node faultNode : XmlUtil.selectNodes("s:Envelope/s:Body/s:Fault", 
						responseDocument, 
						new MapNamespaceContext("s", "http://schemas.xmlsoap.org/soap/envelope/")))
				{
					//Obtem o nodo de codigo da falha
					QualifiedTextNode  faultCodeQualifiedNode = new QualifiedTextNode(
							XmlUtil.selectSingleNode("faultcode", faultNode));
					
					//Extrai descricao da falha.
					String reason = XmlUtil.readNodeString("faultstring", faultNode);
					
					//Obtem o nodo de detail da falha
					Node detailNode =  XmlUtil.selectSingleNode("detail", faultNode);
					
					
					//Adiciona na lista de faults encontrados
					faults.add(new WebServiceFault(faultCodeQualifiedNode.getTextContent(), 
												   faultCodeQualifiedNode.getNamespaceURI(), 
												   reason, 
												   detailNode,
												   proxyResponse.getRequestUrl()));
				}
			}
		}
		
		return faults;
	}
}
