package br.com.evtavia.arealogada.webservice.stub.auto.kitsegurado;

/**
 *  KitSeguradoServiceServiceCallbackHandler Callback class, Users can extend this class and implement
 *  their own receiveResult and receiveError methods.
 */
public abstract class KitSeguradoServiceServiceCallbackHandler {

    /**
     * User data for the callback. The document-list result and error methods are empty by default,
     * so unless the error method is overridden a failure is ignored silently.
     */
    protected Object clientData;

    /**
     * User can pass in any object that needs to be accessed once the NonBlocking
     * Web service call is finished and appropriate method of this CallBack is called.
     * @param clientData Object mechanism by which the user can pass in user data
     * that will be avilable at the time this callback is called.
     */
    public KitSeguradoServiceServiceCallbackHandler(Object clientData){
        // Stored by reference; null is allowed.
        this.clientData = clientData;
    }

    /**
     * Please use this constructor if you don't want to set any clientData
     */
    public KitSeguradoServiceServiceCallbackHandler(){
        // Leaves clientData null.
        this.clientData = null;
    }

    /**
     * Get the client data
     */

     public Object getClientData() {
        // Returns the shared reference.
        return clientData;
     }

        
           /**
            * Web service method
            * @param result
            */
            public void receiveResultlistaDocumento(
                 KitSeguradoServiceServiceStub.ListaDocumentoResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrorlistaDocumento(java.lang.Exception e) {
            }
                


}
