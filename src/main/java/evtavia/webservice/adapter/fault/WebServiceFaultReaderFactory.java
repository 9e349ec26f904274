package evtavia.webservice.adapter.fault;

/**
 * Classe para obtenção de instâncias de 'IWebServiceFaultReader' via reflexão.
 */
public final class WebServiceFaultReaderFactory
{
	/**
	 * Construtor privado, impede que a classe seja instanciada.
	 */
    private WebServiceFaultReaderFactory()
    {
        // Construtor privado
    }

    /**
     * Obtem um leitor de faults baseado no nome da classe.
     * @param faultReaderClassName - Nome da classe para 'IWebServiceFaultReader'
     * @return IWebServiceFaultReader
     */
    public static synchronized IWebServiceFaultReader getInstance( String faultReaderClassName )
    	throws IllegalArgumentException
    {
    	try
    	{
    		// A new reader is created on every call. Nothing is cached, so synchronization only
    		// serialises the reflective creation. The class needs a public no-argument
    		// constructor.
    		return (IWebServiceFaultReader)Class.forName(faultReaderClassName).newInstance();
    	}
    	catch(ClassCastException e)
    	{
            // The message names IXmlSerializer, but the cast that fails is to
            // IWebServiceFaultReader.
            throw new IllegalArgumentException("Specified WebServiceFaultReader '" +  faultReaderClassName + "' class does not implement the IXmlSerializer intereface.", e);
    	}
    	catch(ClassNotFoundException e )
    	{
            throw new IllegalArgumentException("Specified WebServiceFaultReader '" +  faultReaderClassName + "' class was not found."  , e);
    	}
    	catch(Exception e)
    	{
            // This catches the other reflective failures, such as instantiation or access errors,
            // and rethrows them unchecked.
            throw new IllegalArgumentException("Error instantiating WebServiceFaultReader '" +  faultReaderClassName + "'"  , e);
    	}
    }
}
