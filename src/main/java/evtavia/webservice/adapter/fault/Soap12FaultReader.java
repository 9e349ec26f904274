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
 * Implementação SOAP 1.2 de 'leitura de faults'.
 */
public class Soap12FaultReader implements IWebServiceFaultReader
{
	/**
	 * Contexto de namespace do envelope SOAP 1.2
	 */
	MapNamespaceContext mapNamespaceContext = 
			new MapNamespaceContext("s", "http://www.w3.org/2003/05/soap-envelope");
	
	/**
	 * Analisa resposta e retorna listagem de faults conhecidos no mesmo.
	 * @param proxyResponse Resposta do WebService.
	 * @return Lista de WebServiceFault.
	 */
	@Override
	public List<WebServiceFault> readFaults(ProxyResponse proxyResponse)
	{
		List<WebServiceFault> faults = new ArrayList<WebServiceFault>();
		
		//Obtem o documento XML em caso de resposta XML valida.
		Document responseDocument = proxyResponse.getDocument();
		
		//Verifica se "possivelmente" existe um SOAP Fault no retorno
		if (proxyResponse.getText().indexOf("Fault") > -1 && responseDocument != null)
		{
			//Le nodos de falha dentro do envelope SOAP
			for (Node faultNode : XmlUtil.selectNodes("s:Envelope/s:Body/s:Fault", 
					responseDocument, 
					mapNamespaceContext))
			{
				//Obtem o nodo de codigo da falha
				QualifiedTextNode faultCodeQualifiedNode = new QualifiedTextNode(
					XmlUtil.selectSingleNode("s:Code/s:Value", faultNode, mapNamespaceContext));
					
				//Obtem o subcodigo da falha (quando apresentado em SOAP 1.2)
				QualifiedTextNode faultSubCodeQualifiedNode = new QualifiedTextNode(
					XmlUtil.selectSingleNode("s:Code/s:Subcode/s:Value", faultNode, mapNamespaceContext));
					
				//Extrai descricao da falha (Obrigatorio)
				Node reasonNode = XmlUtil.selectSingleNode("s:Reason/s:Text", faultNode, mapNamespaceContext);
				// A Fault without Reason/Text aborts the whole read instead of being skipped.
				if(reasonNode == null)
					throw new RuntimeException("A SOAP 1.2 Fault element must contain a Reason element.");
				String reason = reasonNode.getTextContent();
					
				//Obtem o nodo de detail da falha
				Node detailNode =  XmlUtil.selectSingleNode("s:Detail", faultNode, mapNamespaceContext);
					
				//Adiciona na lista de faults encontrados
				faults.add(new WebServiceFault(faultCodeQualifiedNode.getTextContent(), 
												   faultCodeQualifiedNode.getNamespaceURI(), 
												   faultSubCodeQualifiedNode.getTextContent(), 
												   faultSubCodeQualifiedNode.getNamespaceURI(), 
												   reason, 
												   detailNode,
												   proxyResponse.getRequestUrl()));
			}
		}
		
		return faults;
	}
	
}
