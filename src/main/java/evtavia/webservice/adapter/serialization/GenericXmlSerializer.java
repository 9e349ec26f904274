/*
 * Converts between Java values and the text of XML Schema nodes typed string, int, long, float,
 * double, boolean or date, through ConvertUtil. initialize sets the locale (en_US by default) and
 * an optional pattern, which serialize and deserialize both read. serialize writes the converted
 * text into the target node, or removes the node when conversion yields null. deserialize reads
 * the node's nillable text and converts it to the requested class. Dates are written in GMT using
 * ISO8601 unless a pattern is configured.
 */
package evtavia.webservice.adapter.serialization;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import lumis.portal.PortalException;
import lumis.util.LocaleUtil;
import lumis.util.converter.ConvertUtil;
import lumis.util.converter.DateTimeConverter;

import org.w3c.dom.Node;

import evtavia.util.XmlUtil;

public class GenericXmlSerializer implements IXmlSerializer {

	private enum XsdType {

		String, Int, Long, Float, Double, Boolean, Date, Unknown;

		/**
		 * Matching is exact and case-sensitive, so names such as "Int" or "dateTime" give Unknown,
		 * which both conversion methods reject.
		 */
		public static XsdType fromXsdTypeName(String typeName) {
			if ("string".equals(typeName)) {
				return String;
			} else if ("int".equals(typeName)) {
				return Int;
			} else if ("long".equals(typeName)) {
				return Long;
			} else if ("float".equals(typeName)) {
				return Float;
			} else if ("double".equals(typeName)) {
				return Double;
			} else if ("boolean".equals(typeName)) {
				return Boolean;
			} else if ("date".equals(typeName)) {
				return Date;
			} else {
				return Unknown;
			}
		}
	}

	/**
	 * Settings build up across initialize calls: putAll adds or overrides keys but never removes
	 * earlier ones.
	 */
	private Map<String, String> serializationSettings = new HashMap<String, String>();

	private Locale locale;
	private String pattern;

	@Override
	public void initialize(Map<String, String> serializationSettings) throws SerializationException {

		if (serializationSettings != null) {
			this.serializationSettings.putAll(serializationSettings);
		}

		String localeStr = this.serializationSettings.get("locale");
		if (localeStr == null) {
			localeStr = "en_US"; // default locale if not informed by user
									// (developer)
		}
		try {
			locale = LocaleUtil.FromString(localeStr);
		} catch (PortalException e) {
			throw new InvalidSettingException("Error initializing serializer: invalid locale '" + localeStr + "'", e);
		}
		// Null when there is no "pattern" setting, which lets serialize choose a default per type
		// and lets dates fall back to ISO8601.
		pattern = this.serializationSettings.get("pattern");
	}

	@Override
	public void serialize(Object sourceValue, Class sourceType, XmlDataType targetXmlType, Node targetNode) throws SerializationException {

		validateXmlType(targetXmlType);
		XsdType targetXsdType = XsdType.fromXsdTypeName(targetXmlType.getName());
		String serializedValue = null;
		String finalPattern = pattern;

		// With no configured pattern, Int and Long get "#", Float and Double get "#." followed by
		// many optional fraction digits, and String, Boolean and Date keep null.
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

			// The source is first converted to a Date with an empty locale and the ISO8601
			// pattern.
			dateValue = (java.util.Date) ConvertUtil.convert(Date.class, sourceValue, new Locale("", "", ""), "ISO8601");

			// Forces a GMT calendar onto the formatter, so the output does not depend on the
			// server's default time zone. It passes the configured pattern rather than
			// finalPattern, because finalPattern is never set for Date.
			serializedValue = (String) new DateTimeConverter() {

				// Override createDateFormat to set Default Calendar to GMT
				// So that Date Object (toString) exibition and Date.Parse()
				// gives expected Timezone
				protected DateFormat createDateFormat(Locale locale, final String pattern) {
					DateFormat dateFormat = super.createDateFormat(locale, pattern);
					dateFormat.setCalendar(Calendar.getInstance(TimeZone.getTimeZone("GMT+00:00"), locale));
					return dateFormat;
				}
			}.convert(String.class, dateValue, new Locale("", "", ""), pattern == null ? "ISO8601" : pattern); // XML
			// Default ISO8601 DateTime Format
			break;
		// Reached for any name outside the seven handled types. The namespace was already checked
		// by validateXmlType.
		case Unknown:
			throw new UnsupportedTypeException("Unknown XML type name '" + targetXmlType.getName() + "' in argument 'targetXmlType'");
		default:
			// String, Boolean, Int, Long, Float and Double are converted here with the configured
			// locale and finalPattern.
			serializedValue = (String) ConvertUtil.convert(String.class, sourceValue, locale, finalPattern);
			break;
		}
		// A null result deletes the target node from its parent instead of writing empty text, so
		// the node must have a parent.
		if (serializedValue == null) {
			// Remove
			targetNode.getParentNode().removeChild(targetNode);
		} else {
			// Append text
			targetNode.setTextContent(serializedValue);
		}
	}

	@Override
	public <T> T deserialize(Node sourceNode, XmlDataType sourceXmlType, Class<T> targetType) throws SerializationException {

		validateXmlType(sourceXmlType);
		XsdType targetXsdType = XsdType.fromXsdTypeName(sourceXmlType.getName());
		T deserializedValue = null;
		String nillableSourceNodeTextContent = XmlUtil.getNillableTextContent(sourceNode);

		switch (targetXsdType) {
		case Date:
			// Parses dates with the configured locale, while serialize formats them with an empty
			// locale.
			deserializedValue = (T) ConvertUtil.convert(targetType, nillableSourceNodeTextContent, locale, pattern == null ? "ISO8601" : pattern);
			break;
		case Unknown:
			throw new UnsupportedTypeException("Unknown XML type name '" + sourceXmlType.getName() + "' in argument 'sourceXmlType'");
		default:
			// Unlike serialize, no per-type default pattern applies, so a null pattern is passed
			// on unchanged.
			deserializedValue = (T) ConvertUtil.convert(targetType, nillableSourceNodeTextContent, locale, pattern);
			break;
		}

		return deserializedValue;
	}

	private void validateXmlType(XmlDataType xmlDataType) throws UnsupportedTypeException {
		// The comparison starts from the constant, so a null URI is also rejected, not
		// dereferenced.
		if (!"http://www.w3.org/2001/XMLSchema".equals(xmlDataType.getUri())) {
			throw new UnsupportedTypeException("Unknown XML type URI '" + xmlDataType.getUri() + "'");
		}
	}

}
