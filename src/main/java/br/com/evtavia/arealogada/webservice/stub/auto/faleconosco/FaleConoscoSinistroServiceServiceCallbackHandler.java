package br.com.evtavia.arealogada.webservice.stub.auto.faleconosco;

/**
 *  FaleConoscoSinistroServiceServiceCallbackHandler Callback class, Users can extend this class and implement
 *  their own receiveResult and receiveError methods.
 */
public abstract class FaleConoscoSinistroServiceServiceCallbackHandler {

    /**
     * User data for the callback. The result and error methods for the document listing are empty
     * by default, so without an override of the error method an exception passed to it is
     * discarded.
     */
    protected Object clientData;

    /**
     * User can pass in any object that needs to be accessed once the NonBlocking
     * Web service call is finished and appropriate method of this CallBack is called.
     * @param clientData Object mechanism by which the user can pass in user data
     * that will be avilable at the time this callback is called.
     */
    public FaleConoscoSinistroServiceServiceCallbackHandler(Object clientData){
        // Stored by reference; null is accepted.
        this.clientData = clientData;
    }

    /**
     * Please use this constructor if you don't want to set any clientData
     */
    public FaleConoscoSinistroServiceServiceCallbackHandler(){
        // Equivalent to passing null to the other constructor.
        this.clientData = null;
    }

    /**
     * Get the client data
     */

     public Object getClientData() {
        // Returns the stored reference unchanged.
        return clientData;
     }

        
           /**
            * Web service method
            * @param result
            */
            public void receiveResultlistarDocumentoSinistro(
                 FaleConoscoSinistroServiceServiceStub.ListarDocumentoSinistroResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrorlistarDocumentoSinistro(java.lang.Exception e) {
            }
                


}
