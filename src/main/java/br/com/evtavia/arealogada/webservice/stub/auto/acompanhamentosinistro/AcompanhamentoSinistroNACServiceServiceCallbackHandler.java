package br.com.evtavia.arealogada.webservice.stub.auto.acompanhamentosinistro;

/**
 *  AcompanhamentoSinistroNACServiceServiceCallbackHandler Callback class, Users can extend this class and implement
 *  their own receiveResult and receiveError methods.
 */
public abstract class AcompanhamentoSinistroNACServiceServiceCallbackHandler {

    /**
     * Per-handler user data. Both operations, the document listing and the claim follow-up query,
     * have an empty result method and an empty error method. An override of the result method
     * alone leaves exceptions silently swallowed, so override the error method alongside it.
     */
    protected Object clientData;

    /**
     * User can pass in any object that needs to be accessed once the NonBlocking
     * Web service call is finished and appropriate method of this CallBack is called.
     * @param clientData Object mechanism by which the user can pass in user data
     * that will be avilable at the time this callback is called.
     */
    public AcompanhamentoSinistroNACServiceServiceCallbackHandler(Object clientData){
        // Stored unchanged; null is accepted.
        this.clientData = clientData;
    }

    /**
     * Please use this constructor if you don't want to set any clientData
     */
    public AcompanhamentoSinistroNACServiceServiceCallbackHandler(){
        // getClientData will return null for handlers built this way.
        this.clientData = null;
    }

    /**
     * Get the client data
     */

     public Object getClientData() {
        // Returns the stored object itself, so callers share the same mutable instance.
        return clientData;
     }

        
           /**
            * Web service method
            * @param result
            */
            public void receiveResultlistarDocumentoSinistroNAC(
                 AcompanhamentoSinistroNACServiceServiceStub.ListarDocumentoSinistroNACResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrorlistarDocumentoSinistroNAC(java.lang.Exception e) {
            }
                
           /**
            * Web service method
            * @param result
            */
            public void receiveResultconsultarAcompanhamentoSinistroNAC(
                 AcompanhamentoSinistroNACServiceServiceStub.ConsultarAcompanhamentoSinistroNACResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrorconsultarAcompanhamentoSinistroNAC(java.lang.Exception e) {
            }
                


}
