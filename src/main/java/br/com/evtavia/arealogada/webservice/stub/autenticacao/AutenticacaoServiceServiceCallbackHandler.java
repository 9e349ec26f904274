package br.com.evtavia.arealogada.webservice.stub.autenticacao;

/**
 *  AutenticacaoServiceServiceCallbackHandler Callback class, Users can extend this class and implement
 *  their own receiveResult and receiveError methods.
 */
public abstract class AutenticacaoServiceServiceCallbackHandler {

    /**
     * Shared user data for the callback. The two receive methods below are empty no-ops, so an
     * authentication result or error that a subclass does not override is dropped without any
     * signal. A subclass should override both methods, or a failed call will look the same as one
     * that never returned.
     */
    protected Object clientData;

    /**
     * User can pass in any object that needs to be accessed once the NonBlocking
     * Web service call is finished and appropriate method of this CallBack is called.
     * @param clientData Object mechanism by which the user can pass in user data
     * that will be avilable at the time this callback is called.
     */
    public AutenticacaoServiceServiceCallbackHandler(Object clientData){
        // The reference is kept as is, so clientData can be null through this constructor as well.
        this.clientData = clientData;
    }

    /**
     * Please use this constructor if you don't want to set any clientData
     */
    public AutenticacaoServiceServiceCallbackHandler(){
        // Same state as passing null to the other constructor.
        this.clientData = null;
    }

    /**
     * Get the client data
     */

     public Object getClientData() {
        // Hands back the stored reference, with no copy made.
        return clientData;
     }

        
           /**
            * Web service method
            * @param result
            */
            public void receiveResultautenticarUsuario(
                 AutenticacaoServiceServiceStub.AutenticarUsuarioResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrorautenticarUsuario(java.lang.Exception e) {
            }
                


}
