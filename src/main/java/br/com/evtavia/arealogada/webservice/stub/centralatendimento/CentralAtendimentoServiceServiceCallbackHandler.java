package br.com.evtavia.arealogada.webservice.stub.centralatendimento;

/**
 *  CentralAtendimentoServiceServiceCallbackHandler Callback class, Users can extend this class and implement
 *  their own receiveResult and receiveError methods.
 */
public abstract class CentralAtendimentoServiceServiceCallbackHandler {

    /**
     * User data for the callback. Both the lookup of insured data and the contact-data update have
     * empty default handlers. An update whose error method is not overridden fails silently, which
     * can look like success to the caller.
     */
    protected Object clientData;

    /**
     * User can pass in any object that needs to be accessed once the NonBlocking
     * Web service call is finished and appropriate method of this CallBack is called.
     * @param clientData Object mechanism by which the user can pass in user data
     * that will be avilable at the time this callback is called.
     */
    public CentralAtendimentoServiceServiceCallbackHandler(Object clientData){
        // Kept by reference; null allowed.
        this.clientData = clientData;
    }

    /**
     * Please use this constructor if you don't want to set any clientData
     */
    public CentralAtendimentoServiceServiceCallbackHandler(){
        // getClientData yields null here.
        this.clientData = null;
    }

    /**
     * Get the client data
     */

     public Object getClientData() {
        // Returns the same shared object that was stored.
        return clientData;
     }

        
           /**
            * Web service method
            * @param result
            */
            public void receiveResultgetDadosSegurado(
                 CentralAtendimentoServiceServiceStub.GetDadosSeguradoResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrorgetDadosSegurado(java.lang.Exception e) {
            }
                
           /**
            * Web service method
            * @param result
            */
            public void receiveResultalterarDadosContatoSegurado(
                     CentralAtendimentoServiceServiceStub.AlterarDadosContatoSeguradoResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErroralterarDadosContatoSegurado(java.lang.Exception e) {
            }
                


}
