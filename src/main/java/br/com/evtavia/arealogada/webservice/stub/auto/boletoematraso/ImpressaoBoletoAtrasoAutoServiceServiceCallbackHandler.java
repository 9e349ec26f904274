package br.com.evtavia.arealogada.webservice.stub.auto.boletoematraso;

/**
 *  ImpressaoBoletoAtrasoAutoServiceServiceCallbackHandler Callback class, Users can extend this class and implement
 *  their own receiveResult and receiveError methods.
 */
public abstract class ImpressaoBoletoAtrasoAutoServiceServiceCallbackHandler {

    /**
     * User data carried to the callback. The single operation's result and error methods below do
     * nothing by default, so a subclass must override the error method to notice failures.
     * Otherwise a failed listing produces no effect at all.
     */
    protected Object clientData;

    /**
     * User can pass in any object that needs to be accessed once the NonBlocking
     * Web service call is finished and appropriate method of this CallBack is called.
     * @param clientData Object mechanism by which the user can pass in user data
     * that will be avilable at the time this callback is called.
     */
    public ImpressaoBoletoAtrasoAutoServiceServiceCallbackHandler(Object clientData){
        // Kept by reference; null is allowed.
        this.clientData = clientData;
    }

    /**
     * Please use this constructor if you don't want to set any clientData
     */
    public ImpressaoBoletoAtrasoAutoServiceServiceCallbackHandler(){
        // Leaves clientData null.
        this.clientData = null;
    }

    /**
     * Get the client data
     */

     public Object getClientData() {
        // Same reference that was stored, not a copy.
        return clientData;
     }

        
           /**
            * Web service method
            * @param result
            */
            public void receiveResultlistarFichaCompensacaoAuto(
                 ImpressaoBoletoAtrasoAutoServiceServiceStub.ListarFichaCompensacaoAutoResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrorlistarFichaCompensacaoAuto(java.lang.Exception e) {
            }
                


}
