/*
 * Rewrites date cells in a grid that arrives flattened into one string, with rows joined by
 * "#LIN#" and cells by "#CEL#". Day/month/year text becomes yyyy-MM-dd'T'HH:mm:ss.SSS, and the
 * pieces are rejoined with the same separators. Subclasses choose which cells are dates through
 * isDateCell, given each cell's index and text. The result becomes the target node's text, or the
 * node is removed when nothing was produced. Only serialize does work: deserialize returns null.
 */
package saude.webservice.adapter.serialization;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import lumis.portal.PortalException;
import lumis.util.LocaleUtil;
import lumis.util.converter.ConvertUtil;

import org.w3c.dom.Node;

import evtavia.webservice.adapter.serialization.IXmlSerializer;
import evtavia.webservice.adapter.serialization.InvalidSettingException;
import evtavia.webservice.adapter.serialization.SerializationException;
import evtavia.webservice.adapter.serialization.UnsupportedTypeException;
import evtavia.webservice.adapter.serialization.XmlDataType;

public abstract class AbstractDataGridDateXmlSerializer implements
		IXmlSerializer {

	private Locale locale;

	/**
	 * (non-Javadoc)
	 * 
	 * @see
	 * evtavia.webservice.adapter.serialization.IXmlSerializer#initialize
	 * (java.util.Map)
	 */
	public void initialize(Map<String, String> serializationSettings)
			throws SerializationException {
		// The locale is fixed to en_US; the settings map passed in is not read.
		String localeStr = "en_US";
		try {
			this.locale = LocaleUtil.FromString(localeStr);
		} catch (PortalException e) {
			throw new InvalidSettingException(
					"Error initializing serializer: invalid locale '"
							+ localeStr + "'", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * evtavia.webservice.adapter.serialization.IXmlSerializer#serialize(
	 * java.lang.Object, java.lang.Class,
	 * evtavia.webservice.adapter.serialization.XmlDataType, org.w3c.dom.Node)
	 */
	public void serialize(Object sourceValue, Class sourceClass,
			XmlDataType targetXmlType, Node targetNode)
			throws SerializationException {

		String finalPattern = null;
		String serializedValue = null;

		SimpleDateFormat simpleDateTimeFormat = null;
		simpleDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS",
				new Locale("", "", ""));

		if (sourceValue != null) {

			// split without a limit drops trailing empty strings, so "a#LIN#" gives one row and a
			// source made only of "#LIN#" gives none, leaving serializedValue null.
			String[] rows = sourceValue.toString().split("#LIN#");

			for (String row : rows) {
				String rowSerializedValue = null;

				// The -1 limit keeps trailing empty cells, so "a#CEL#" gives two cells and the
				// indexes passed to isDateCell stay aligned with columns.
				String[] cels = row.split("#CEL#", -1);

				for (int i = 0; i < cels.length; i++) {
					if (this.isDateCell(i, cels[i])) {
						// Length separates the two accepted inputs. "dd/MM/yyyy" has 10 characters
						// and comes out at midnight. "dd/MM/yyyy HH:mm" has 16 and keeps its time,
						// printed with seconds and milliseconds as 00.000.
						if (cels[i].length() > 10) {
							Date dateValue = (Date) ConvertUtil.convert(
									Date.class, cels[i], new Locale("", "", ""),
									"dd/MM/yyyy HH:mm");

							cels[i] = simpleDateTimeFormat.format(dateValue);
						} else {
							Date dateValue = (Date) ConvertUtil.convert(
									Date.class, cels[i], new Locale("", "", ""),
									"dd/MM/yyyy");

							cels[i] = simpleDateTimeFormat.format(dateValue);
						}
					}

					// Cells are rejoined in their original order, with the separator only between
					// cells.
					if (rowSerializedValue != null) {
						rowSerializedValue += "#CEL#" + cels[i];
					} else {
						rowSerializedValue = cels[i];
					}
				}

				if (serializedValue != null) {
					serializedValue += "#LIN#" + rowSerializedValue;
				} else {
					serializedValue = rowSerializedValue;
				}
			}

		}

		// serializedValue is null for a null source or one made only of row separators; an empty
		// string still yields one empty row and keeps the node.
		if (serializedValue == null) {
			targetNode.getParentNode().removeChild(targetNode);
		} else {
			targetNode.setTextContent(serializedValue);
		}
	}

	/**
	 * Determina se a celula eh do tipo data
	 * 
	 * @param cellIndex
	 * @param textContent
	 * @return true caso a celula seja do tipo data, false caso contrario.
	 */

	public abstract boolean isDateCell(int cellIndex, String textContent);

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * evtavia.webservice.adapter.serialization.IXmlSerializer#deserialize
	 * (org.w3c.dom.Node,
	 * evtavia.webservice.adapter.serialization.XmlDataType, java.lang.Class)
	 */
	public <T> T deserialize(Node sourceNode, XmlDataType sourceXmlType,
			Class<T> targetClass) throws UnsupportedTypeException,
			SerializationException {
		return null;
	}

}
