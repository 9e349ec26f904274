/*
 * Deserializes web service XML, returning a node as its serialized XML text whenever the target
 * type can hold a String. Any other target is delegated to GenericXmlSerializer.
 */
package nac.service.contacorrente;

import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

import evtavia.webservice.adapter.serialization.GenericXmlSerializer;
import evtavia.webservice.adapter.serialization.SerializationException;
import evtavia.webservice.adapter.serialization.XmlDataType;

public class ContaCorrenteXmlSerializer extends GenericXmlSerializer {

	@Override
	public <T> T deserialize(Node sourceNode, XmlDataType sourceXmlType, Class<T> targetType) throws SerializationException {
		
		// True for String and its supertypes such as Object or CharSequence; for Integer it is
		// false, so the base class handles it.
		if(! targetType.isAssignableFrom(String.class))
			return super.deserialize(sourceNode, sourceXmlType, targetType);
		
		
		try {
			StringWriter sw = new StringWriter();
			// A Transformer with no stylesheet copies the node unchanged into the writer; any
			// failure is rethrown as SerializationException carrying the original cause.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.transform(
					new DOMSource(sourceNode), 
					new StreamResult(sw));
                   return (T) sw.toString();
				
		} catch (Exception ex) {
			throw new SerializationException(ex.getMessage(), ex);
		}

	}
}
