/*
 * Ignores the value, source type and XML type it is given and writes the current moment as the
 * text of the target node, formatted as year, month, day, hour, minute, second and millisecond
 * digits.
 */
package saude.service.prestador.validacaodeprocedimento.wsaserializer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Node;

import evtavia.webservice.adapter.serialization.GenericXmlSerializer;
import evtavia.webservice.adapter.serialization.SerializationException;
import evtavia.webservice.adapter.serialization.XmlDataType;

public class DataHoraSolicitacaoSerializer extends GenericXmlSerializer {

	public DataHoraSolicitacaoSerializer() {
		super();
	}

	public void serialize(
		final Object sourceValue,
		final Class sourceType,
		final XmlDataType targetXmlType,
		final Node targetNode)
	throws SerializationException {
	    String serializedValue = null;
	    // The pattern gives 17 digits with no separators: four for the year, two each for month,
	    // day, hour (0-23), minute and second, then three for milliseconds. A new formatter is
	    // built per call, so no SimpleDateFormat instance is shared between calls.
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	    serializedValue = dateFormat.format(new Date());
	    targetNode.setTextContent(serializedValue);
	}
}
