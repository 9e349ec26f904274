/*
 * Bundles how one web-service value is mapped: its Java class, its XML type, the serializer that
 * converts between them and that serializer's settings. All four are set once in the constructor.
 * The settings map is stored as given, not copied, so later changes by the caller show through.
 * toString renders each part for debug output and prints null for missing ones.
 */
package evtavia.webservice.adapter.serialization;

import java.util.Map;

public class WebServiceDataType {
	
	private final Class objectDataType;
	private final XmlDataType xmlDataType;
	private final IXmlSerializer xmlSerializer;
	private final Map<String,String> serializationSettings;
	
	
	public WebServiceDataType(
			Class objectDataType,
			XmlDataType xmlDataType,
			IXmlSerializer serializer,
			Map<String,String> serializationSettings
	){
		this.objectDataType = objectDataType;
		this.xmlDataType = xmlDataType;
		this.xmlSerializer = serializer;
		this.serializationSettings = serializationSettings;
	}

	/**
	 * @return the xmlDataType
	 */
	public XmlDataType getXmlDataType() {
		return xmlDataType;
	}

	/**
	 * @return the objectDataType
	 */
	public Class getObjectDataType() {
		return objectDataType;
	}

	/**
	 * @return the xmlSerializer
	 */
	public IXmlSerializer getXmlSerializer() {
		return xmlSerializer;
	}

	/**
	 * @return the serializationSettings
	 */
	public Map<String, String> getSerializationSettings() {
		return serializationSettings;
	}
	
	 public String toString(){
		StringBuilder settings = new StringBuilder();
		if(serializationSettings != null){
			// Each setting gets its own line, in the map's iteration order.
			for(String serializationSettingKey : serializationSettings.keySet()){
				String serializationSettingValue = serializationSettings.get(serializationSettingKey);
				settings.append("\r\n Name: ");
				settings.append(serializationSettingKey);
				settings.append("Value: ");
				settings.append(serializationSettingValue);
			}
		}
		// Only the serializer's class name is printed, not its state.
		return  "\r\nObjectDataType:" + (objectDataType == null ? "null" : objectDataType) +
				"\r\nXmlDataTypeName:" + (xmlDataType == null || xmlDataType.getName() == null ? "null" : xmlDataType.getName()) + 
				"\r\nXmlDataTypeUri:" + (xmlDataType == null || xmlDataType.getUri() == null ? "null" : xmlDataType.getUri()) + 
				"\r\nSerializer:" + (xmlSerializer == null ? "null": xmlSerializer.getClass().getName()) +
				"\r\nSerialization Settings:" + settings;
	}
}
