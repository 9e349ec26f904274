/*
 * Converts values to and from the text of XML Schema simple types. initialize copies the settings
 * and resolves the locale (en_US when absent) and an optional pattern; both fields stay null until
 * it runs. serialize and deserialize check that the type is in the XML Schema namespace, map its
 * local name to XsdType and hand the work to ConvertUtil with the stored locale and pattern. Dates
 * take their own path: serialize defaults to a millisecond timestamp and falls back to a pt-BR
 * converter, and deserialize first normalizes ISO text to UTC.
 */
package saude.webservice.adapter.serialization;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import lumis.portal.PortalException;
import lumis.util.LocaleUtil;
import lumis.util.converter.ConvertUtil;
import lumis.util.converter.DateConverter;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.adapter.serialization.IXmlSerializer;
import evtavia.webservice.adapter.serialization.InvalidSettingException;
import evtavia.webservice.adapter.serialization.SerializationException;
import evtavia.webservice.adapter.serialization.UnsupportedTypeException;
import evtavia.webservice.adapter.serialization.XmlDataType;

public class GenericXmlSerializer implements IXmlSerializer {

	/**
	 * Settings are merged in with putAll, so a key from an earlier initialize call stays unless a
	 * later call overwrites it.
	 */
	private Map<String, String> serializationSettings = new HashMap<String, String>();
	private Locale locale;
	private String pattern;

	private enum XsdType {
		String, Int, Long, Float, Double, Boolean, Date, Unknown;

		/**
		 * Matching is exact and case-sensitive on the local name, so names such as "dateTime" or
		 * "integer" map to Unknown and are rejected later.
		 */
		public static XsdType fromXsdTypeName(String typeName) {
			if ("string".equals(typeName)) {
				return String;
			}
			if ("int".equals(typeName)) {
				return Int;
			}
			if ("long".equals(typeName)) {
				return Long;
			}
			if ("float".equals(typeName)) {
				return Float;
			}
			if ("double".equals(typeName)) {
				return Double;
			}
			if ("boolean".equals(typeName)) {
				return Boolean;
			}
			if ("date".equals(typeName)) {
				return Date;
			} else {
				return Unknown;
			}
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see
	 * evtavia.webservice.adapter.serialization.IXmlSerializer#initialize
	 * (java.util.Map)
	 */
	public void initialize(Map<String, String> serializationSettings)
			throws SerializationException {

		if (serializationSettings != null) {
			this.serializationSettings.putAll(serializationSettings);
		}

		String localeStr = this.serializationSettings.get("locale");
		if (localeStr == null) {
			localeStr = "en_US";
		}
		try {
			this.locale = LocaleUtil.FromString(localeStr);
		} catch (PortalException e) {
			throw new InvalidSettingException(
					"Error initializing serializer: invalid locale '"
							+ localeStr + "'", e);
		}
		pattern = this.serializationSettings.get("pattern");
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

		validateXmlType(targetXmlType);

		XsdType targetXsdType = XsdType.fromXsdTypeName(targetXmlType.getName());
		String serializedValue = null;
		String finalPattern = pattern;

		// Defaults apply only when no pattern is configured: "#" for Int and Long, and long runs
		// of optional fraction digits for Float and Double. Other types keep null here, and Date
		// picks its pattern below.
		if (finalPattern == null) {
			switch (targetXsdType) {
			case Int:
			case Long:
				finalPattern = "#";
				break;
			case Float:
				finalPattern = "#.###############################################";
				break;
			case Double:
				finalPattern = "#.######################################################################################################################################################################################################################################################################################################################################";
				break;
			}
		}

		switch (targetXsdType) {
		case Date:
			Date dateValue = null;
			try {
				// With no pattern or the timestamp pattern, the source is parsed with that same
				// pattern. With any other pattern it is parsed as ISO8601 and later formatted with
				// the configured pattern.
				if (pattern == null
						|| (pattern != null && pattern
								.equals("yyyy-MM-dd'T'HH:mm:ss.SSS"))) {
					// This assigns the local copy only, so later calls keep the configured pattern.
					finalPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS";
					dateValue = (Date) ConvertUtil.convert(Date.class,
							sourceValue, new Locale("", "", ""), finalPattern);
				} else {
					dateValue = (Date) ConvertUtil.convert(Date.class,
							sourceValue, new Locale("", "", ""), "ISO8601");
				}
			} catch (Exception ce) {
				DateConverter converter = new DateConverter();
				dateValue = (Date) converter.convert(Date.class, sourceValue,
						new Locale("pt", "BR"));
			}
			SimpleDateFormat simpleDateTimeFormat = null;

			simpleDateTimeFormat = new SimpleDateFormat(finalPattern, new Locale("",
					"", ""));

			if (dateValue != null) {
				serializedValue = simpleDateTimeFormat.format(dateValue);
			}
			break;
		case Unknown:
			throw new UnsupportedTypeException("Unknown XML type name '"
					+ targetXmlType.getName() + "' in argument 'targetXmlType'");
		// String, Int, Long, Float, Double and Boolean are formatted with the configured locale;
		// String and Boolean use the configured pattern, which may be null.
		default:
			serializedValue = (String) ConvertUtil.convert(String.class,
					sourceValue, locale, finalPattern);
		}

		// A null value removes the element from its parent rather than writing empty text, so the
		// node must have a parent.
		if (serializedValue == null) {
			targetNode.getParentNode().removeChild(targetNode);
		} else {
			targetNode.setTextContent(serializedValue);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * evtavia.webservice.adapter.serialization.IXmlSerializer#deserialize
	 * (org.w3c.dom.Node,
	 * evtavia.webservice.adapter.serialization.XmlDataType, java.lang.Class)
	 */
	public <T> T deserialize(Node sourceNode, XmlDataType sourceXmlType,
			Class<T> targetClass) throws SerializationException {

		validateXmlType(sourceXmlType);

		XsdType targetXsdType = XsdType.fromXsdTypeName(sourceXmlType.getName());
		T deserializedValue = null;
		String nillableSourceNodeTextContent = XmlUtil
				.getNillableTextContent(sourceNode);

		switch (targetXsdType) {
		case Date:
			// Converte a dataHora recebida para UTC.
			String datePattern = pattern;
			// Normalization runs only for non-null text when no pattern or the timestamp pattern
			// is configured; other patterns convert the raw text directly.
			if (nillableSourceNodeTextContent != null
					&& (pattern == null || (pattern != null && pattern
							.equals("yyyy-MM-dd'T'HH:mm:ss.SSS")))) {
				
				// The ISO parser accepts text with or without an offset and shifts the instant to
				// UTC, so 12:00 at offset -03:00 becomes 15:00. Text without an offset is read as
				// UTC, and text that doesn't parse throws IllegalArgumentException out of
				// deserialize.
				DateTimeFormatter dtf = ISODateTimeFormat.dateTimeParser()
						.withZone(DateTimeZone.UTC);
				DateTime parseDateTime = dtf
						.parseDateTime(nillableSourceNodeTextContent);
				// The ISO string of a UTC DateTime ends in Z after the milliseconds; dropping it
				// leaves text matching yyyy-MM-dd'T'HH:mm:ss.SSS.
				nillableSourceNodeTextContent = parseDateTime.toDateTimeISO().toString().replace("Z", ""); 
				// This sets a local copy only, so later calls keep the configured pattern.
				datePattern = "yyyy-MM-dd'T'HH:mm:ss.SSS";
			}

			deserializedValue = (T) ConvertUtil.convert(targetClass,
					nillableSourceNodeTextContent, locale, datePattern);
			break;
		case Unknown:
			throw new UnsupportedTypeException("Unknown XML type name '"
					+ sourceXmlType.getName() + "' in argument 'sourceXmlType'");
		// Non-date types use the configured pattern as is, not the numeric defaults that serialize
		// applies.
		default:
			deserializedValue = (T) ConvertUtil.convert(targetClass,
					nillableSourceNodeTextContent, locale, pattern);
		}

		return deserializedValue;
	}

	private void validateXmlType(XmlDataType xmlDataType)
			throws UnsupportedTypeException {
		// The constant is compared first, so a null URI gives UnsupportedTypeException rather than
		// a NullPointerException.
		if (!("http://www.w3.org/2001/XMLSchema").equals(xmlDataType.getUri())) {
			throw new UnsupportedTypeException("Unknown XML type URI '"
					+ xmlDataType.getUri() + "'");
		}
	}

}
