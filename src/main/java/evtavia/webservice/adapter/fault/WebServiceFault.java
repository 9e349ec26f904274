package evtavia.webservice.adapter.fault;

import java.util.ArrayList;
import java.util.List;

import lumis.util.TextUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import evtavia.util.NullUtil;
import evtavia.util.StackTraceUtil;
import evtavia.util.XmlUtil;

/**
 * Informacoes do WebService Fault.
 */
public class WebServiceFault implements Cloneable
{

	
	/**
	 * Clona uma lista de faults, marcando os clones como nao tratados.
	 * @param faults Faults a serem clonados.
	 * @return Lista de faults clonados.
	 */
	public static List<WebServiceFault> CloneAndReset(List<WebServiceFault> faults)
	{
		List <WebServiceFault> resetFaults = new ArrayList<WebServiceFault>();
		for (WebServiceFault fault : faults)
		{
			// A deep copy only of the innerFault chain. The detail nodes are still shared with the
			// originals.
			WebServiceFault resetFault = fault.clone();
			resetFault.setHandled(false);
			resetFaults.add(resetFault);
		}
		return resetFaults;
	}
	private final String  codeValue;
	private final String  codeNamespaceURI;
	private final String  subCodeValue;
	private final String  subCodeNamespaceURI;
	private final String  reason;
	private final Node    detailNode;
	private final String requestUrl;
	/**
	 * This is the only mutable state besides innerFault. Clones start with the same value until it
	 * is reset.
	 */
	private boolean 	  handled = false;
	
	/**
	 * Construtor publico
	 * @param codeValue
	 * @param codeNamespaceURI
	 * @param subCodeValue
	 * @param subCodeNamespaceURI
	 * @param reason
	 * @param detailNode
	 */
	public WebServiceFault(
			String codeValue,
			String codeNamespaceURI,
			String subCodeValue, 
			String subCodeNamespaceURI, 
			String reason, 
			Node   detailNode )
	{
		this.codeValue = codeValue;
		this.codeNamespaceURI = codeNamespaceURI;
		this.subCodeValue = subCodeValue;
		this.subCodeNamespaceURI = subCodeNamespaceURI;
		this.reason    = reason;
		this.detailNode = detailNode;
		this.requestUrl = null;

	}
	/**
	 * Construtor publico
	 * @param codeValue
	 * @param codeNamespaceURI
	 * @param reason
	 * @param detailNode
	 */
	public WebServiceFault(
			String codeValue,
			String codeNamespaceURI,
			String reason, 
			Node   detailNode )
	{
		this.codeValue = codeValue;
		this.codeNamespaceURI  = codeNamespaceURI;
		this.subCodeValue = null;
		this.subCodeNamespaceURI = null;
		this.reason     = reason;
		this.detailNode = detailNode;
		this.requestUrl = null;
	}
	
	
	/**
	 * Construtor a partir de uma exception.
	 * @param e
	 */
	public WebServiceFault( Exception e){
		// The exception class name stands in for the fault code. The reason is the message, which
		// may be null.
		this.codeValue = e.getClass().getName();
		this.codeNamespaceURI  = null;
		this.subCodeValue = null;
		this.subCodeNamespaceURI = null;
		this.reason     = e.getMessage();
		this.detailNode = StackTraceUtil.getStackTraceNode(e);
		this.requestUrl = null;
	}
	
	/**
	 * Construtor publico
	 * @param codeValue
	 * @param codeNamespaceURI
	 * @param subCodeValue
	 * @param subCodeNamespaceURI
	 * @param reason
	 * @param detailNode
	 * @param requestUrl
	 */
	public WebServiceFault(
			String codeValue,
			String codeNamespaceURI,
			String subCodeValue, 
			String subCodeNamespaceURI, 
			String reason, 
			Node   detailNode,
			String requestUrl)
	{
		this.codeValue = codeValue;
		this.codeNamespaceURI = codeNamespaceURI;
		this.subCodeValue = subCodeValue;
		this.subCodeNamespaceURI = subCodeNamespaceURI;
		this.reason    = reason;
		this.detailNode = detailNode;
		this.requestUrl = requestUrl;
	}

	/**
	 * Construtor publico
	 * @param codeValue
	 * @param codeNamespaceURI
	 * @param reason
	 * @param detailNode
	 * @param requestUrl
	 */
	public WebServiceFault(
			String codeValue,
			String codeNamespaceURI,
			String reason, 
			Node   detailNode,
			String requestUrl)
	{
		this.codeValue = codeValue;
		this.codeNamespaceURI  = codeNamespaceURI;
		this.subCodeValue = null;
		this.subCodeNamespaceURI = null;
		this.reason     = reason;
		this.detailNode = detailNode;
		this.requestUrl = requestUrl;
	}
	
	/**
	 * Construtor a partir de uma exception.
	 * @param e
	 * @param requestUrl
	 */
	public WebServiceFault( Exception e, String requestUrl){
		this.codeValue = e.getClass().getName();
		this.codeNamespaceURI  = null;
		this.subCodeValue = null;
		this.subCodeNamespaceURI = null;
		this.reason     = e.getMessage();
		this.detailNode = StackTraceUtil.getStackTraceNode(e);
		this.requestUrl = requestUrl;
	}
	
	
	/**
	 * Obtem o código do erro.
	 * @return
	 */
	public String getCodeValue()
	{
		return codeValue;
	}
	
	/**
	 * Obtem URI do NameSpace do erro.
	 * @return
	 */
	public String getCodeNamespaceURI()
	{
		return codeNamespaceURI;
	}
	
	/**
	 * Obtem o Subcódigo do erro quando e aplicavel.
	 * @return
	 */
	public String getSubCodeValue()
	{
		return subCodeValue;
	}
	
	/**
	 * Obtem a URI do NameSpace do subcódigo.
	 * @return
	 */
	public String getSubCodeNamespaceURI()
	{
		return subCodeNamespaceURI;
	}
	
	/**
	 * Obtem a descricao do reason do erro.
	 * @return
	 */
	public String getReason()
	{
		return this.reason;
	}
	
	/**
	 * Obtem o Nodo relativo ao detalhamento do erro.
	 * @return
	 */
	public Node getDetailNode()
	{
		return this.detailNode;
	}
	
	/**
	 * Retorna node detail como string
	 */
	public String getDetailString()
	{
		// This casts detailNode to Element, so a detail node of any other kind fails with
		// ClassCastException.
		return (detailNode == null) 
			? "null" : XmlUtil.getXmlString((Element)detailNode); 
	}
	
	private WebServiceFault innerFault = null;
	
	/**
	 * Obtem o Fault interno.
	 * @return
	 */
	public WebServiceFault getInnerFault()
	{
		return innerFault;
	}

	/**
	 * Atribui o Fault interno.
	 */
	public void setInnerFault(WebServiceFault innerFault)
	{
		this.innerFault = innerFault;
	}
	/**
	 * Indica se o Fault e conhecido e tratado.
	 * @return
	 */
	public boolean getHandled()
	{
		return handled;
	}
	
	/**
	 * Atribui se o Fault e conhecido e tratado.
	 */
	public void setHandled(boolean handled)
	{
		this.handled = handled;
	}
	
	/**
	 * ToString
	 */
	@Override
	public String toString()
	{
		return toString(0);
	}
	
	/**
	 * Each nesting level indents by 2 spaces. For example, level 2 gives a 4-space indent. Inner
	 * faults recurse with level + 1.
	 */
	private String toString(int level)
	{
		String indent = TextUtil.stringRepeat(' ', level*2);
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append( indent ).append("WebServiceFault").append("" + "\r\n" );
		stringBuilder.append( indent ).append("codeValue:").append( NullUtil.toString(codeValue)).append("\r\n" );
		stringBuilder.append( indent ).append("codeNamespaceURI:").append( NullUtil.toString(codeNamespaceURI)).append("\r\n" );
		stringBuilder.append( indent ).append("subCodeValue:").append( NullUtil.toString(subCodeValue)).append("\r\n" );
		stringBuilder.append( indent ).append("subCodeNamespaceURI:").append( NullUtil.toString(subCodeNamespaceURI)).append("\r\n" );
		stringBuilder.append( indent ).append("reason:").append(NullUtil.toString(reason)).append("\r\n" );
		stringBuilder.append( indent ).append("detailNode:").append(getDetailString()).append("\r\n" );
		// requestUrl is appended as is, so a null prints as "null" without going through NullUtil.
		stringBuilder.append( indent ).append("requestUrl:").append(requestUrl).append("\r\n" );
		stringBuilder.append( indent ).append("innerFault:").append(innerFault == null ? "null" : ("\r\n" + innerFault.toString(level+1))).append("" );
		return stringBuilder.toString();
	}

	@Override
	public WebServiceFault clone()
	{
		WebServiceFault clonedFault;
		try 
		{
			// The class implements Cloneable, so CloneNotSupportedException is not expected here.
			clonedFault = (WebServiceFault)super.clone();
		}catch (CloneNotSupportedException e) 
		{
			throw new RuntimeException("Error cloning WebServiceFault:" + toString());
		}
		
		// Each inner fault is cloned recursively. A cycle in the innerFault chain would recurse
		// without end.
		if (clonedFault.innerFault != null)
			clonedFault.innerFault = clonedFault.innerFault.clone();
		
		return clonedFault;
	}
}
