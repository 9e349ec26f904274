/*
 * Serializer that returns a node's raw XML markup when a string-compatible target type is asked
 * for, and delegates every other type to GenericXmlSerializer.
 */
package nac.service.gerenciadorpermissoes;

import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

import evtavia.webservice.adapter.serialization.GenericXmlSerializer;
import evtavia.webservice.adapter.serialization.SerializationException;
import evtavia.webservice.adapter.serialization.XmlDataType;

public class GerenciadorPermissoesXmlSerializer extends GenericXmlSerializer {
	@Override
	public <T> T deserialize(final Node sourceNode,
			final XmlDataType sourceXmlType, final Class<T> targetType)
			throws SerializationException {
		// isAssignableFrom(String.class) also holds for Object and CharSequence, so a request for
		// Object.class gets the markup string too.
		if (!targetType.isAssignableFrom(String.class)) {
			return super.deserialize(sourceNode, sourceXmlType, targetType);
		}
		try {
			StringWriter sw = new StringWriter();
			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();
			transformer.transform(new DOMSource(sourceNode), new StreamResult(
					sw));
			// The default identity transformer output includes an XML declaration before the
			// node's markup.
			return targetType.cast(sw.toString());
		} catch (Exception e) {
			throw new SerializationException(e.getMessage(), e);
		}
	}
}
