package br.com.evtavia.arealogada.webservice.stub.auto.postovistoria;

/**
 *  PostoVistoriaServiceServiceCallbackHandler Callback class, Users can extend this class and implement
 *  their own receiveResult and receiveError methods.
 */
public abstract class PostoVistoriaServiceServiceCallbackHandler {

    /**
     * User data for the callback. The inspection-site listing has empty result and error methods
     * by default, so an error that is not overridden is lost without any trace.
     */
    protected Object clientData;

    /**
     * User can pass in any object that needs to be accessed once the NonBlocking
     * Web service call is finished and appropriate method of this CallBack is called.
     * @param clientData Object mechanism by which the user can pass in user data
     * that will be avilable at the time this callback is called.
     */
    public PostoVistoriaServiceServiceCallbackHandler(Object clientData){
        // Kept by reference; null accepted.
        this.clientData = clientData;
    }

    /**
     * Please use this constructor if you don't want to set any clientData
     */
    public PostoVistoriaServiceServiceCallbackHandler(){
        // Same as passing null.
        this.clientData = null;
    }

    /**
     * Get the client data
     */

     public Object getClientData() {
        // Returns the same object that was stored.
        return clientData;
     }

        
           /**
            * Web service method
            * @param result
            */
            public void receiveResultlistarPostoVistoria(
                 PostoVistoriaServiceServiceStub.ListarPostoVistoriaResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrorlistarPostoVistoria(java.lang.Exception e) {
            }
                


}
