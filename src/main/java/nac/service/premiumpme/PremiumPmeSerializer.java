package nac.service.premiumpme;

import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

import evtavia.webservice.adapter.serialization.GenericXmlSerializer;
import evtavia.webservice.adapter.serialization.SerializationException;
import evtavia.webservice.adapter.serialization.XmlDataType;

/**
 * Serializer that returns the content of the source node as an XML string when the target
 * type is a String, so the framework does not try to parse that content itself.
 * Any other target type uses the default deserialization.
 */
public class PremiumPmeSerializer extends GenericXmlSerializer {

    @Override
    public <T> T deserialize(Node sourceNode, XmlDataType sourceXmlType, Class<T> targetType) throws SerializationException {
        // isAssignableFrom also matches Object and CharSequence targets, so those also get the raw
        // XML string.
        if (!targetType.isAssignableFrom(String.class)) {
            return super.deserialize(sourceNode, sourceXmlType, targetType);
        }
        try {
            StringWriter sw = new StringWriter();
            // A new transformer is created on every call. The output includes the source node's
            // own markup.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.transform(new DOMSource(sourceNode), new StreamResult(sw));         
            return (T) sw.toString();
        } catch (Exception e) {
            // All failures, including transformer setup, are wrapped so callers only see
            // SerializationException.
            throw new SerializationException(e.getMessage(), e);
        }
    }
}
