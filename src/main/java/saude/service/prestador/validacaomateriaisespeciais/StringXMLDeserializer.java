/*
 * Reads a node's text as a string by trimming it and dropping its first three characters. Before
 * use, initialize copies the supplied settings into the instance's own map and reads the pattern,
 * caracterComplete, replaceAll and trim entries from it into fields.
 */
package saude.service.prestador.validacaomateriaisespeciais;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.adapter.serialization.GenericXmlSerializer;
import evtavia.webservice.adapter.serialization.SerializationException;
import evtavia.webservice.adapter.serialization.XmlDataType;

public class StringXMLDeserializer extends GenericXmlSerializer {
	
	private Map<String,String> serializationSettings = new HashMap<String,String>();	
	private String pattern = null;
	private String caracterComplete = null;
	private String replaceAll = null;
	private boolean trim = false;	
	
	public StringXMLDeserializer() {
		super();
	}	

	public void initialize(Map<String, String> serializationSettings)
	throws SerializationException {
		if (serializationSettings != null) {
			// putAll merges into the existing map, so keys from an earlier initialize call stay
			// unless overwritten; a null argument leaves the map unchanged.
			this.serializationSettings.putAll(serializationSettings);
		}		
		// Missing keys leave these fields null; trim becomes true when the trim key has any
		// non-null value, even the text false.
		this.pattern = this.serializationSettings.get("pattern");
		this.caracterComplete = this.serializationSettings.get("caracterComplete");
		this.replaceAll = this.serializationSettings.get("replaceAll");		
		//Request do trim....
		if(this.serializationSettings.get("trim")!=null)
			this.trim = true;
	}

	public <T> T deserialize(
			final Node sourceNode,
			final XmlDataType sourceXmlType,
			final Class<T> targetType)
	throws SerializationException {
		T deserializedValue = null;
		final String nillableSourceNodeTextContent = XmlUtil.getNillableTextContent(sourceNode);
		// Trimming happens before the cut, so "  ABC123 " becomes "123"; text shorter than three
		// characters after trimming makes substring throw StringIndexOutOfBoundsException, and the
		// cast to T is unchecked.
		deserializedValue = (T)nillableSourceNodeTextContent.trim().substring(3);		
		return deserializedValue;
	}
}
