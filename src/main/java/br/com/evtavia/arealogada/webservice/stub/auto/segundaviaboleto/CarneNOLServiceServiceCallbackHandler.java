package br.com.evtavia.arealogada.webservice.stub.auto.segundaviaboleto;

/**
 *  CarneNOLServiceServiceCallbackHandler Callback class, Users can extend this class and implement
 *  their own receiveResult and receiveError methods.
 */
public abstract class CarneNOLServiceServiceCallbackHandler {

    /**
     * User data shared by both operations here. Each result and error method is an empty no-op, so
     * a subclass must override the pair for every operation it invokes. Otherwise a fleet query or
     * a listing can fail with no effect.
     */
    protected Object clientData;

    /**
     * User can pass in any object that needs to be accessed once the NonBlocking
     * Web service call is finished and appropriate method of this CallBack is called.
     * @param clientData Object mechanism by which the user can pass in user data
     * that will be avilable at the time this callback is called.
     */
    public CarneNOLServiceServiceCallbackHandler(Object clientData){
        // Stored unchanged, and null is permitted.
        this.clientData = clientData;
    }

    /**
     * Please use this constructor if you don't want to set any clientData
     */
    public CarneNOLServiceServiceCallbackHandler(){
        // Leaves clientData null.
        this.clientData = null;
    }

    /**
     * Get the client data
     */

     public Object getClientData() {
        // Returns the stored reference rather than a copy.
        return clientData;
     }

        
           /**
            * Web service method
            * @param result
            */
            public void receiveResultconsultarFrota(
                 CarneNOLServiceServiceStub.ConsultarFrotaResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrorconsultarFrota(java.lang.Exception e) {
            }
                
           /**
            * Web service method
            * @param result
            */
            public void receiveResultlistarFC(
                 CarneNOLServiceServiceStub.ListarFCResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrorlistarFC(java.lang.Exception e) {
            }
                


}
