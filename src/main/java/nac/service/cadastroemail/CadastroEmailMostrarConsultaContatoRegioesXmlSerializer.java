/*
 * Turns a regions XML node into display text. When a String is requested, the trimmed, non-blank
 * label of each regiao child is joined with HTML line breaks. Every other target type goes to the
 * generic serializer unchanged.
 */
package nac.service.cadastroemail;

import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

import evtavia.webservice.adapter.serialization.GenericXmlSerializer;
import evtavia.webservice.adapter.serialization.SerializationException;
import evtavia.webservice.adapter.serialization.XmlDataType;

public class CadastroEmailMostrarConsultaContatoRegioesXmlSerializer extends GenericXmlSerializer
{

	private static final String lineBreak = "<br />";


	@SuppressWarnings("unchecked")
	@Override
	public <T> T deserialize(Node sourceNode, XmlDataType sourceXmlType, Class<T> targetType) throws SerializationException
	{
		// True for String and its supertypes such as Object or CharSequence; any other type is
		// handled by the parent.
		if (!targetType.isAssignableFrom(String.class))
			return super.deserialize(sourceNode, sourceXmlType, targetType);
		
		//aqui temos uma concatenacao do label das regioes
		StringBuilder regioes = new StringBuilder(100);
		
		try
		{
			for (Node regiaoNode : XmlUtil.selectNodes("regiao", sourceNode))
			{
				String regiaoLabel = XmlUtil.readNodeString("label", regiaoNode);
				// Blank or missing labels are skipped, so they add no empty line.
				if (regiaoLabel != null && !"".equals(regiaoLabel.trim()))
					regioes.append(regiaoLabel.trim() + lineBreak);
			}
		}
		catch (PortalException e)
		{
			throw new SerializationException(e.getMessage(), e);
		}
		
		String ret = regioes.toString();
		// Drops the trailing break: labels " Norte " and "Sul" become "Norte<br />Sul". With no
		// usable labels the result is an empty string.
		if (ret.endsWith(lineBreak))
			ret = ret.substring(0, ret.length()-lineBreak.length());
		
		return (T)ret;
	}
	
}
