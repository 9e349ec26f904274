/*
 * Returns an IProxy for a class name. A null name or the GenericProxy class name gives one shared
 * instance, created when the class loads. Any other name is built by reflection as a new instance
 * on each call.
 */
package evtavia.webservice.adapter.proxy;

public class ProxyFactory {
	
	private static IProxy defaultProxy = new GenericProxy();
	
	private ProxyFactory() {		
	}
	
	public synchronized static IProxy getInstance(String proxyClassName) {
		if (proxyClassName == null || proxyClassName.equals(GenericProxy.class.getName())) {
			return defaultProxy;
		} else {
			try {
				// The class needs a public no-argument constructor, and any failure is rethrown as
				// IllegalArgumentException naming the class.
				return (IProxy)Class.forName(proxyClassName).newInstance();
			} catch (ClassCastException e) {
				throw new IllegalArgumentException("Specified IProxy implementation class '" + proxyClassName + "' does not implement the IXmlSerializer intereface.", e);
			} catch (ClassNotFoundException e){
				throw new IllegalArgumentException("Specified IProxy implementation class '" + proxyClassName + "' was not found.", e);				
			} catch (Exception e){
				throw new IllegalArgumentException("Error instantiating IProxy implementation class '" + proxyClassName + "'", e);				
			}
		}
	}
}
