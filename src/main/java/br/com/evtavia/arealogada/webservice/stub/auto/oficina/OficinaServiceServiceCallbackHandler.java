package br.com.evtavia.arealogada.webservice.stub.auto.oficina;

/**
 *  OficinaServiceServiceCallbackHandler Callback class, Users can extend this class and implement
 *  their own receiveResult and receiveError methods.
 */
public abstract class OficinaServiceServiceCallbackHandler {

    /**
     * User data for the callback. Both operations have empty result and error defaults. Override
     * getOficina and listarOficina separately as needed, since handling one operation does nothing
     * for the other.
     */
    protected Object clientData;

    /**
     * User can pass in any object that needs to be accessed once the NonBlocking
     * Web service call is finished and appropriate method of this CallBack is called.
     * @param clientData Object mechanism by which the user can pass in user data
     * that will be avilable at the time this callback is called.
     */
    public OficinaServiceServiceCallbackHandler(Object clientData){
        // Stored as passed, without copying; null allowed.
        this.clientData = clientData;
    }

    /**
     * Please use this constructor if you don't want to set any clientData
     */
    public OficinaServiceServiceCallbackHandler(){
        // getClientData returns null for this form.
        this.clientData = null;
    }

    /**
     * Get the client data
     */

     public Object getClientData() {
        // Returns the stored reference itself.
        return clientData;
     }

        
           /**
            * Web service method
            * @param result
            */
            public void receiveResultgetOficina(
                 OficinaServiceServiceStub.GetOficinaResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrorgetOficina(java.lang.Exception e) {
            }
                
           /**
            * Web service method
            * @param result
            */
            public void receiveResultlistarOficina(
                 OficinaServiceServiceStub.ListarOficinaResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrorlistarOficina(java.lang.Exception e) {
            }
                


}
