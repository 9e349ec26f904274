/*
 * Builds a new IXmlSerializer by class name through reflection on every call, so the class needs a
 * public no-argument constructor. Lookup, cast and construction failures, including a null name,
 * all surface as IllegalArgumentException naming the class.
 */
package evtavia.webservice.adapter.serialization;

public final class XmlSerializerFactory {
	
	private XmlSerializerFactory(){
		
	}
	
	public synchronized static IXmlSerializer getInstance(String serializerClassName) {
		try {
			return	 (IXmlSerializer)Class.forName(serializerClassName).newInstance();
		} catch (ClassCastException e) {
			throw new IllegalArgumentException("Specified XmlSerializer '" + serializerClassName + "' class does not implement the IXmlSerializer intereface.", e);
		} catch (ClassNotFoundException e){
			throw new IllegalArgumentException("Specified XmlSerializer '" + serializerClassName + "' class was not found.", e);				
		} catch (Exception e){
			throw new IllegalArgumentException("Error instantiating XmlSerializer '" + serializerClassName + "'", e);				
		}				
	}
}
