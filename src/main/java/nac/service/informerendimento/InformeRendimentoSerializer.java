/*
 * Turns a node into its raw XML text with a JAXP identity transform whenever the requested type
 * can hold a String; every other target type is passed to the inherited deserialization.
 */
package nac.service.informerendimento;

import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

import evtavia.webservice.adapter.serialization.GenericXmlSerializer;
import evtavia.webservice.adapter.serialization.SerializationException;
import evtavia.webservice.adapter.serialization.XmlDataType;

public class InformeRendimentoSerializer extends GenericXmlSerializer {
	
	/*
	 * A serialização ocorre em GenericXmlSerializer; esta classe apenas copia o xml 'bruto' do nó
	 * quando o destino da dessearialização é String.
	 */

	@Override
	public <T> T deserialize(Node sourceNode, XmlDataType sourceXmlType, Class<T> targetType) 
			throws SerializationException {
		
		// True for String and for its supertypes such as Object or CharSequence, so those targets
		// also receive the XML text.
		if(!targetType.isAssignableFrom(String.class)){
			return super.deserialize(sourceNode, sourceXmlType, targetType);
		}		
		
		try {
			StringWriter sw = new StringWriter();
			// A transformer built without a stylesheet copies the node unchanged. With default
			// output settings, the resulting text starts with an XML declaration.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.transform(new DOMSource(sourceNode), new StreamResult(sw));
			return (T) sw.toString();
		} catch (Exception e) {
			// Any failure, including creating the transformer, is rethrown with its cause kept.
			throw new SerializationException(e.getMessage(), e); 
		}
		
	}
	
}
