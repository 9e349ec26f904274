package br.com.evtavia.arealogada.webservice.stub.residencial.segundaviaapolice;

/** 
 *  ViaApolMassifServiceServiceCallbackHandler Callback class, Users can extend this class and implement 
 *  their own receiveResult and receiveError methods. 
 */
public abstract class ViaApolMassifServiceServiceCallbackHandler {
    /**
     * Holds the object given to the constructor, or null for the no-argument form. Both buscarLink
     * handlers are empty, so override both to see every outcome.
     */
    protected Object clientData;

    /** 
     * User can pass in any object that needs to be accessed once the NonBlocking
     * Web service call is finished and appropriate method of this CallBack is called.
     * @param clientData Object mechanism by which the user can pass in user data
     * that will be avilable at the time this callback is called.
     */
    public ViaApolMassifServiceServiceCallbackHandler(Object clientData) {
        // Stored as given, null included.
        this.clientData = clientData;
    }

    /** Please use this constructor if you don't want to set any clientData */
    public ViaApolMassifServiceServiceCallbackHandler() {
        this.clientData = null;
    }

    /** Get the client data */
    public Object getClientData() {
        // Returns the constructor argument, or null.
        return clientData;
    }

    /** auto generated Axis2 call back method for buscarLink method * override this method for handling normal response from buscarLink operation */
    public void receiveResultbuscarLink(ViaApolMassifServiceServiceStub.BuscarLinkResponse result) {
    }

    /**  * auto generated Axis2 Error handler * override this method for handling error response from buscarLink operation */
    public void receiveErrorbuscarLink(Exception e) {
    }
}
