/*
 * Creates fault handler instances from class names by reflection, with one factory method per
 * handler interface. Each call loads the class by name, creates a new instance through its public
 * no-argument constructor and casts it to the requested interface. Each failure is rethrown as
 * IllegalArgumentException with the cause attached.
 */
package evtavia.webservice.doui.fault;

public final class WebServiceFaultHandlerFactory {
    
	/**
	 * Holds only static methods and cannot be instantiated.
	 */
	private WebServiceFaultHandlerFactory() {}

	/**
	 * Synchronized on the factory class, so concurrent calls run one at a time. Each call returns
	 * a new instance and never a cached one.
	 */
	public static synchronized ISourceWebServiceFaultHandler getSourceInstance( String faultHandlerClassName ) throws IllegalArgumentException{
			ISourceWebServiceFaultHandler sourceFaultHandler;
			
			try {
				Class faultHandlerClass = Class.forName( faultHandlerClassName );
				sourceFaultHandler = (ISourceWebServiceFaultHandler)faultHandlerClass.newInstance();
				
			} catch( ClassCastException e ) {
				// A class that exists but does not implement the interface fails at the cast and
				// ends up here.
				throw new IllegalArgumentException( "Specified ISourceWebServiceFaultHandler '" +
                        faultHandlerClassName + "' class does not implement the " +
                        "IXmlSerializer intereface.", e );
			} catch( ClassNotFoundException e ) {
				throw new IllegalArgumentException( "Specified ISourceWebServiceFaultHandler '" +
		                faultHandlerClassName + "' class was not found.", e );
			}catch( Exception e ) {
				// Catches the remaining reflective failures, such as a missing or non-public
				// no-argument constructor or an exception thrown by that constructor.
				throw new IllegalArgumentException( "Error instantiating ISourceWebServiceFaultHandler '" +
		                faultHandlerClassName + "'", e );
			}
			
			return sourceFaultHandler;
	}

	/**
	 * Follows the same steps as getSourceInstance, for the process action handler interface.
	 */
	public static synchronized IProcessActionHandlerWebServiceFaultHandler getProcessActionHandlerInstance( String faultHandlerClassName ) throws IllegalArgumentException{
			IProcessActionHandlerWebServiceFaultHandler processActionFaultHandler;
			
			try {
				Class faultHandlerClass = Class.forName( faultHandlerClassName );
				processActionFaultHandler = (IProcessActionHandlerWebServiceFaultHandler)faultHandlerClass.newInstance();
				
			} catch( ClassCastException e ) {
				throw new IllegalArgumentException( "Specified IProcessActionHandlerWebServiceFaultHandler '" +
                        faultHandlerClassName + "' class does not implement the " +
                        "IXmlSerializer intereface.", e );
			} catch( ClassNotFoundException e ) {
				throw new IllegalArgumentException( "Specified IProcessActionHandlerWebServiceFaultHandler '" +
		                faultHandlerClassName + "' class was not found.", e );
			}catch( Exception e ) {
				throw new IllegalArgumentException( "Error instantiating IProcessActionHandlerWebServiceFaultHandler '" +
		                faultHandlerClassName + "'", e );
			}
			
			return processActionFaultHandler;
	}
	
}
