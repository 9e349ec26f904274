/*
 * Turns the text of XML nodes into display strings, and turns Java values back into node text,
 * based on the XML type name. The type name passed to deserialize or serialize picks a case in
 * XsdType, and each case applies its own formatting. Document numbers (CPF, CNPJ) are zero-padded
 * on the left and masked, phone numbers get a dash, money gets thousands dots and a comma for
 * cents, and sizes are shown in kilobytes. The optional settings given to initialize (pattern,
 * caracterComplete, replaceAll, trim) are stored in fields that later calls read.
 */
package saude.webservice.adapter.serialization;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.MaskFormatter;

import lumis.util.converter.ConvertUtil;
import lumis.util.converter.DateTimeConverter;

import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.adapter.serialization.SerializationException;
import evtavia.webservice.adapter.serialization.UnsupportedTypeException;
import evtavia.webservice.adapter.serialization.XmlDataType;

public class StringXMLDeserializer extends evtavia.webservice.adapter.serialization.GenericXmlSerializer {

	private static enum XsdType {
		String, CPF, CNPJ, CPFCNPJ, CEP, CODE, DDD, TELEFONE, XML, DATEDISPLAY, MONEY, KBYTE, MENSAGEM, CRM, Unknown;
		/**
		 * The names "kbyte", "money" and "CRM" match in any letter case, while every other name
		 * must match exactly. A null or unmatched name gives Unknown, which both deserialize and
		 * serialize reject with UnsupportedTypeException.
		 */
		public static XsdType fromXsdTypeName(String typeName) {
			if("kbyte".equalsIgnoreCase(typeName)) {
				return XsdType.KBYTE;
			}else if ("money".equalsIgnoreCase(typeName)) {
				return XsdType.MONEY;
			}
			else if ("string".equals(typeName)) {
				return XsdType.String;
			}
			else if ("CPF".equals(typeName)) {
				return XsdType.CPF;
			}
			else if ("CNPJ".equals(typeName)) {
				return XsdType.CNPJ;
			}
			else if ("CPFCNPJ".equals(typeName)) {
				return XsdType.CPFCNPJ;
			}
			else if ("CEP".equals(typeName)) {
				return XsdType.CEP;
			}
			else if ("CODE".equals(typeName)) {
				return XsdType.CODE;
			}
			else if ("DDD".equals(typeName)) {
				return XsdType.DDD;
			}
			else if ("TELEFONE".equals(typeName)) {
				return XsdType.TELEFONE;
			}
			else if ("XML".equals(typeName)) {
				return XsdType.XML;
			}
			else if ("MENSAGEM".equals(typeName)) {
				return XsdType.MENSAGEM;
			}	
			else if ("CRM".equalsIgnoreCase(typeName)) {
				return XsdType.CRM;
			}		
			else if ("dateDisplay".equals(typeName)) {
				return XsdType.DATEDISPLAY;
			}
			else {
				return XsdType.Unknown;
			}
		}
	}

	/**
	 * Holds the settings from every initialize call. Later calls add to or overwrite these entries
	 * and never remove any.
	 */
	private Map<String, String> serializationSettings = new HashMap<String, String>();
	private String pattern = null;
	private String caracterComplete = null;
	private String replaceAll = null;
	private boolean trim = false;
	
	/**
	 * The trim flag becomes true whenever the "trim" key is present, whatever its value, and a
	 * later call never sets it back to false.
	 */
	public void initialize(Map<String, String> serializationSettings) throws SerializationException {
		if(serializationSettings != null) {
			this.serializationSettings.putAll(serializationSettings);
		}
		this.pattern = this.serializationSettings.get("pattern");
		this.caracterComplete = this.serializationSettings.get("caracterComplete");
		this.replaceAll = this.serializationSettings.get("replaceAll");
		if(this.serializationSettings.get("trim") != null){
			this.trim = true;
		}
	}
	
	@SuppressWarnings("unchecked")
	public <T> T deserialize(Node sourceNode, XmlDataType sourceXmlType, Class<T> targetType) throws SerializationException {
		XsdType targetXsdType = XsdType.fromXsdTypeName(sourceXmlType.getName());
		T deserializedValue = null;
		String nillableSourceNodeTextContent = XmlUtil.getNillableTextContent(sourceNode);
		
		switch (targetXsdType) {
		case CPFCNPJ:
			// An 11-character value is masked as a CPF and a 14-character value as a CNPJ. Any
			// other length is returned unchanged.
			if(nillableSourceNodeTextContent.length()==11){
				nillableSourceNodeTextContent = prepareString("0", nillableSourceNodeTextContent, "###.###.###-##");
				deserializedValue = (T) StringXMLDeserializer.formatString(nillableSourceNodeTextContent, "###.###.###-##", trim);
			}else if(nillableSourceNodeTextContent.length()==14){
				nillableSourceNodeTextContent = prepareString("0", nillableSourceNodeTextContent, "##.###.###/####-##");
				deserializedValue = (T) StringXMLDeserializer.formatString(nillableSourceNodeTextContent, "##.###.###/####-##", trim);
			}
			else{
				deserializedValue = (T) nillableSourceNodeTextContent;
			}
			break;
		case CPF:
			// The value is first padded with zeros to the 11 mask digits, so "1234567890" becomes
			// "01234567890" and is then masked as "012.345.678-90".
			nillableSourceNodeTextContent = prepareString("0", nillableSourceNodeTextContent, "###.###.###-##");
			deserializedValue = (T) StringXMLDeserializer.formatString(nillableSourceNodeTextContent, "###.###.###-##", trim);
			break;
		case CNPJ:
			nillableSourceNodeTextContent = prepareString("0", nillableSourceNodeTextContent, "##.###.###/####-##");
			deserializedValue = (T) StringXMLDeserializer.formatString(nillableSourceNodeTextContent, "##.###.###/####-##", trim);
			break;
		case CEP:
			deserializedValue = (T) StringXMLDeserializer.formatString(nillableSourceNodeTextContent,  "#####-###", trim);
			break;
		case CODE:
			deserializedValue = (T) StringXMLDeserializer.formatString(nillableSourceNodeTextContent,  "### ##### #### #### ####", trim);
			break;
		case DDD:
			deserializedValue = (T) StringXMLDeserializer.formatString(nillableSourceNodeTextContent,  "####", trim);
			break;
		case TELEFONE:
			// Only digits are kept, and a dash goes before the last four, so "(61) 3333-4444"
			// becomes "6133334444" and then "613333-4444". Fewer than five digits are returned
			// without a dash.
			String telefone = String.valueOf(nillableSourceNodeTextContent);
			telefone = telefone.replaceAll("[^0-9]", "");
			if (telefone.length() < 5) {
				deserializedValue = (T) (telefone);
				break;
			}
			telefone = telefone.substring(0, telefone.length() - 4) + "-" + telefone.substring(telefone.length() - 4, telefone.length());
			deserializedValue = (T) (telefone);
			break;
			
		case String:
			// When a fill character is configured, the value is left-padded to the number of '#'
			// placeholders in the configured pattern before the mask is applied.
			if(caracterComplete!=null){
				nillableSourceNodeTextContent = prepareString(caracterComplete, nillableSourceNodeTextContent, pattern);
				
			}
			deserializedValue = (T) StringXMLDeserializer.formatString(nillableSourceNodeTextContent,  pattern, trim);
			break;
		case DATEDISPLAY:
			deserializedValue = (T) StringXMLDeserializer.prepareDateDisplay(nillableSourceNodeTextContent);
			break;
		case MONEY:
			deserializedValue = (T) StringXMLDeserializer.prepareCurrency(nillableSourceNodeTextContent);
			break;
		case MENSAGEM:
			if(nillableSourceNodeTextContent != null){
				nillableSourceNodeTextContent = nillableSourceNodeTextContent.replace("'", "&quot;");
			}
			deserializedValue = (T) StringXMLDeserializer.formatString(nillableSourceNodeTextContent,  pattern, trim);
			break;		
		case CRM:
			deserializedValue = (T) StringXMLDeserializer.formatCrm(nillableSourceNodeTextContent);
			break;
		case KBYTE:
			deserializedValue = (T) StringXMLDeserializer.prepareKbyte(nillableSourceNodeTextContent);
			break;
		case XML:
			// The XML comes as the node's text, kept as it is.
			deserializedValue = (T) nillableSourceNodeTextContent;
			break;
		case Unknown:
			throw new UnsupportedTypeException("Unknown XML type name '" + sourceXmlType.getName() + "' in argument 'sourceXmlType'");
		}

		return deserializedValue;
	}
	
	/**
	 * Blank input gives null. With setValueContainsLiteralCharacters(false), the value supplies
	 * only the placeholder characters and MaskFormatter inserts the literals itself. Because '#'
	 * accepts only digits, a character that does not fit the mask raises ParseException, which is
	 * rethrown as SerializationException. A null pattern returns the value as it is.
	 */
	public static <T> T formatString(String value, String pattern, boolean trim) throws SerializationException {
		if (value == null) {
			return null;
		}
		try {
			if(value.trim().length() == 0){
				return null;
			}
			if(trim)
				value = value.trim();
			if(pattern != null){
				MaskFormatter maskFormatter = new MaskFormatter(pattern);			
				maskFormatter.setValueContainsLiteralCharacters(false);
				value = maskFormatter.valueToString(value);
			}

			return (T) value;
		} catch (ParseException e) {
			throw new SerializationException(e.getMessage());
		} 
	}
	
	public static <T> T prepareDateDisplay(String value) throws SerializationException {
		Date dateValue = null;
		if (value == null) {
			return null;
		}
		// Parses an ISO-like timestamp with milliseconds and then formats it back as
		// day/month/year, with no time part.
		dateValue = (Date) ConvertUtil.convert(Date.class, value, new Locale("", "", ""), "yyyy-MM-dd'T'HH:mm:ss.SSS");
		// The anonymous subclass only calls the superclass's createDateFormat, so the conversion
		// behaves like a plain DateTimeConverter.
		value = (String) new DateTimeConverter() {
			protected DateFormat createDateFormat(Locale locale, String pattern) {
		        DateFormat dateFormat = super.createDateFormat(locale, pattern);
		        return dateFormat;
		    }
		}.convert(String.class, dateValue, new Locale("", "", ""), "dd/MM/yyyy");
		
		return (T) value;
	}
	
	/**
	 * Reverses the integer part, inserts a dot every three digits, and reverses it back, so
	 * "1234567.5" gives "765.432.1", then "1.234.567", then "1.234.567,50". Cents are cut to two
	 * digits rather than rounded, so "-12.345" gives "-12,34", and a missing fraction gives ",00".
	 */
	public static <T> T prepareCurrency(String value) throws SerializationException {
		if (value == null) {
			return null;
		}
		String valorFinal = "";
		Boolean negativo = false;
		if(value.contains("-")){
			value = value.replace("-", "");
			negativo = true;
		}
		String[] partes = value.split("[.]");
		String revertido = reverseIt(partes[0].toString());
		String valorPontuado = insertPeriodically(revertido, ".", 3);
		String centavos = "";
		if(partes.length > 1)
			centavos = partes[1];
		else
			centavos = "00";
		if(centavos.length() < 2){
			// Appending the int 0 to a String adds the character "0", so a single digit "5"
			// becomes "50".
			centavos = centavos + 0;
		}else if(centavos.length() > 2){
			centavos = centavos.substring(0, 2);
		}
		valorFinal = reverseIt(valorPontuado) + "," + centavos;
		if(negativo){
			valorFinal = "-" + valorFinal;
		}
		return (T) valorFinal;
	}
	
	/**
	 * Divides a byte count by 1024 and formats the result with at most two fraction digits in the
	 * default locale, so "1536" gives 1.5 written with that locale's decimal separator. Text that
	 * is not a number gives null, and a null value makes Float.valueOf throw NullPointerException,
	 * which also returns null.
	 */
	public static <T> T prepareKbyte(String value) throws SerializationException {
		String fileSizeKB = null;
        try {            
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(2);
            Float fileSize = Float.valueOf(value);
            fileSizeKB = nf.format( (fileSize/1024F) );            
        } catch (NumberFormatException nfe) {
            fileSizeKB = null;
        }catch (NullPointerException npe) {
          return null;
        }
        return (T) fileSizeKB;
	}
	
	public static <T> T formatCrm(String value) throws SerializationException  {
		String deserializedValue = null;  
    	try{
	        // The prefix is tested on the trimmed value but removed from the untrimmed one, so
	        // "52-1234" gives "1234".
	        if(value != null && value.trim().startsWith("52-")){
	            deserializedValue =  value.replaceFirst("52-", "");
	        }else{
	        	deserializedValue =value;
	        }
        }catch (Exception npe) { 
          return null;
        }
        
        return (T) deserializedValue;
	}
	
	public static String insertPeriodically(String text, String insert, int period)
	{
	    // Adds the separator before each chunk except the first: "7654321" with period 3 gives
	    // "765", ".432", ".1", which join to "765.432.1".
	    StringBuilder builder = new StringBuilder(text.length() + insert.length() * (text.length()/period) + 1);

	    int index = 0;
	    String prefix = "";
	    while (index < text.length())
	    {
	        builder.append(prefix);
	        prefix = insert;
	        builder.append(text.substring(index, Math.min(index + period, text.length())));
	        index += period;
	    }
	    return builder.toString();
	}
	
	public static String reverseIt(String source) {
		int len = source.length();
	     StringBuffer dest = new StringBuffer(len);

	    for (int i=len-1; i>=0; i--)
	    dest.append(source.charAt(i));
	    return dest.toString(); 
	}
	
	/**
	 * Counts the '#' placeholders in the mask and left-pads the value with the fill character up
	 * to that count. A value already as long or longer is returned unchanged.
	 */
	private static String prepareString(String caracterComplete, String value, String pattern){
		if (value == null) {
			return null;
		}
		String retorno = value;
		Pattern p = Pattern.compile( "[^#]" );

		Matcher m = p.matcher(pattern);
		String output = m.replaceAll("");
		if(value.length()<output.length()){
			int diff = output.length()-value.length();
			for (int i=0; i < diff ; i++){
				retorno = caracterComplete + retorno;
			}
		}
		return retorno;
	}

	@Override
	public void serialize(Object sourceValue, Class sourceType, XmlDataType targetXmlType, Node targetNode) throws SerializationException {
		XsdType targetXsdType = XsdType.fromXsdTypeName(targetXmlType.getName());
		String serializedValue = null;
		String finalPattern = this.pattern;
		switch (targetXsdType) {
		case CPF:
			serializedValue = (String) ConvertUtil.convert(String.class, sourceValue, new Locale("", "", ""), this.pattern);
			if (serializedValue != null) {
				serializedValue = serializedValue.replaceAll("[^0-9]", "");
				break;
			} else {
				targetNode.setTextContent(serializedValue);
			}
			break;
		case CEP:
		case MONEY:
			serializedValue = (String) ConvertUtil.convert(String.class, sourceValue, new Locale("", "", ""), this.pattern);
			
			if (serializedValue != null) {
				if(this.replaceAll != null){
					// The replaceAll setting has the form "regex;replacement". When it has no ';'
					// part, matches of the regex are removed.
					serializedValue = serializedValue.replaceAll(this.replaceAll.split(";")[0], this.replaceAll.split(";").length==1?"":this.replaceAll.split(";")[1]);
				}
				// A value with a dot and exactly one comma is treated as having dots for
				// thousands, which are dropped, so "1.234,56" becomes "1234,56" and then
				// "1234.56". A value with only a comma, such as "12,5", becomes "12.5".
				if(serializedValue.split("\\.").length>=2 && serializedValue.split(",").length==2){
					serializedValue = serializedValue.replaceAll("\\.", "");
				}
				serializedValue = serializedValue.replaceAll(",", ".");
			}
			break;
		case TELEFONE:
			serializedValue = (String) ConvertUtil.convert(String.class, sourceValue, new Locale("", "", ""), this.pattern);
			if (serializedValue != null) {
				String letra;
				String formated="";
				// Keeps only characters that parse as a single digit, so "(61) 3333-4444" gives
				// "6133334444".
				for (int i=0; i< serializedValue.length(); i++){
					   letra= String.valueOf(serializedValue.charAt(i));
					try {
						int num = Integer.parseInt(letra);
						formated = formated+num;
					} catch (NumberFormatException nfe) {
					}catch (Exception e) {
					}
				}
				serializedValue = formated;
				break;
			}
			break;
		case CRM:
			serializedValue = (String) formatCrm ((String) sourceValue);
			break;						
		case Unknown:
			throw new UnsupportedTypeException("Unknown XML type name '" + targetXmlType.getName() + "' in argument 'targetXmlType'");
		case XML:
			serializedValue = (String) ConvertUtil.convert(String.class, sourceValue, new Locale("", "", ""), null);
			if (serializedValue == null) {
				targetNode.getParentNode().removeChild(targetNode);
				return;
			}
			// Wrapping the text in one root element lets the helper parse content that has several
			// top-level elements or loose text. Returning here skips the shared null and text
			// handling below.
			serializedValue = "<node>"+serializedValue+"</node>";
			XmlUtil.addNodeFromXmlString(targetNode, serializedValue);
			return;
		// String, CNPJ, CPFCNPJ, CODE, DDD, DATEDISPLAY, KBYTE and MENSAGEM all fall here and use
		// a plain conversion with the configured pattern.
		default:
			serializedValue = (String) ConvertUtil.convert(String.class, sourceValue, new Locale("", "", ""), finalPattern);
			break;
		}

		// A null result removes the target node from its parent, so the output has no empty
		// element.
		if (serializedValue == null) {
			targetNode.getParentNode().removeChild(targetNode);
		} else {
			targetNode.setTextContent(serializedValue);
		}
	}
	
}
