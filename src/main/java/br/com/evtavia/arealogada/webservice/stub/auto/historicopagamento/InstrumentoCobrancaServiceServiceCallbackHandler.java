package br.com.evtavia.arealogada.webservice.stub.auto.historicopagamento;

/**
 *  InstrumentoCobrancaServiceServiceCallbackHandler Callback class, Users can extend this class and implement
 *  their own receiveResult and receiveError methods.
 */
public abstract class InstrumentoCobrancaServiceServiceCallbackHandler {

    /**
     * User data shared by all five operations handled here. Every result and error method in this
     * class is an empty no-op. That means one subclass can serve several operations but must
     * override each pair it relies on, because any operation left alone swallows both its results
     * and its exceptions. The init and destroy pairs follow the same empty default as the query
     * operations.
     */
    protected Object clientData;

    /**
     * User can pass in any object that needs to be accessed once the NonBlocking
     * Web service call is finished and appropriate method of this CallBack is called.
     * @param clientData Object mechanism by which the user can pass in user data
     * that will be avilable at the time this callback is called.
     */
    public InstrumentoCobrancaServiceServiceCallbackHandler(Object clientData){
        // Kept as the same reference; null accepted.
        this.clientData = clientData;
    }

    /**
     * Please use this constructor if you don't want to set any clientData
     */
    public InstrumentoCobrancaServiceServiceCallbackHandler(){
        // Handlers built this way return null from getClientData.
        this.clientData = null;
    }

    /**
     * Get the client data
     */

     public Object getClientData() {
        // No copy is made; callers see the same object.
        return clientData;
     }

        
           /**
            * Web service method
            * @param result
            */
            public void receiveResultdestroy(
                 InstrumentoCobrancaServiceServiceStub.DestroyResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrordestroy(java.lang.Exception e) {
            }
                
           /**
            * Web service method
            * @param result
            */
            public void receiveResultconsultaParcelas(
                 InstrumentoCobrancaServiceServiceStub.ConsultaParcelasResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrorconsultaParcelas(java.lang.Exception e) {
            }
                
           /**
            * Web service method
            * @param result
            */
            public void receiveResultconsultarHistoricoDePagamento(
                 InstrumentoCobrancaServiceServiceStub.ConsultarHistoricoDePagamentoResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrorconsultarHistoricoDePagamento(java.lang.Exception e) {
            }
                
           /**
            * Web service method
            * @param result
            */
            public void receiveResultinit(
                 InstrumentoCobrancaServiceServiceStub.InitResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrorinit(java.lang.Exception e) {
            }
                
           /**
            * Web service method
            * @param result
            */
            public void receiveResultconsultaApolice(
                 InstrumentoCobrancaServiceServiceStub.ConsultaApoliceResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrorconsultaApolice(java.lang.Exception e) {
            }
                


}
