package br.com.evtavia.arealogada.webservice.stub.areapublica;

/**
 *  AreaPublicaServiceServiceCallbackHandler Callback class, Users can extend this class and implement
 *  their own receiveResult and receiveError methods.
 */
public abstract class AreaPublicaServiceServiceCallbackHandler {

    /**
     * Set once by a constructor and never reassigned here; subclasses may read it directly or
     * through getClientData. Every receive method in this class is an empty no-op, so a subclass
     * only overrides the result and error pairs for the operations it actually calls. An operation
     * whose methods are not overridden completes silently, and a failure reported to its
     * receiveError method is discarded with no log and no rethrow.
     */
    protected Object clientData;

    /**
     * User can pass in any object that needs to be accessed once the NonBlocking
     * Web service call is finished and appropriate method of this CallBack is called.
     * @param clientData Object mechanism by which the user can pass in user data
     * that will be avilable at the time this callback is called.
     */
    public AreaPublicaServiceServiceCallbackHandler(Object clientData){
        // Stored as given, with no copy and no null check; passing null leaves the handler in the
        // same state as the no-argument constructor.
        this.clientData = clientData;
    }

    /**
     * Please use this constructor if you don't want to set any clientData
     */
    public AreaPublicaServiceServiceCallbackHandler(){
        // Explicit null, so getClientData returns null unless a subclass assigns the field later.
        this.clientData = null;
    }

    /**
     * Get the client data
     */

     public Object getClientData() {
        // Returns the same reference that was passed in, so any change a caller makes to that
        // object is visible here.
        return clientData;
     }

        
           /**
            * Web service method
            * @param result
            */
            public void receiveResultverificarEstatusCadastro(
                 AreaPublicaServiceServiceStub.VerificarEstatusCadastroResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrorverificarEstatusCadastro(java.lang.Exception e) {
            }
                
           /**
            * Web service method
            * @param result
            */
            public void receiveResultobterDadosPreCadastro(
                 AreaPublicaServiceServiceStub.ObterDadosPreCadastroResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrorobterDadosPreCadastro(java.lang.Exception e) {
            }
                
           /**
            * Web service method
            * @param result
            */
            public void receiveResultretornaDisclaimer(
                 AreaPublicaServiceServiceStub.RetornaDisclaimerResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrorretornaDisclaimer(java.lang.Exception e) {
            }
                
           /**
            * Web service method
            * @param result
            */
            public void receiveResultobterNomeSegurado(
                 AreaPublicaServiceServiceStub.ObterNomeSeguradoResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrorobterNomeSegurado(java.lang.Exception e) {
            }
                
           /**
            * Web service method
            * @param result
            */
            public void receiveResultconsolidarPreCadastro(
                 AreaPublicaServiceServiceStub.ConsolidarPreCadastroResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrorconsolidarPreCadastro(java.lang.Exception e) {
            }
                
           /**
            * Web service method
            * @param result
            */
            public void receiveResultalterarSenha(
                 AreaPublicaServiceServiceStub.AlterarSenhaResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErroralterarSenha(java.lang.Exception e) {
            }
                
           /**
            * Web service method
            * @param result
            */
            public void receiveResultvalidaCodigoConfirmacaoAlteraSenha(
                     AreaPublicaServiceServiceStub.ValidaCodigoConfirmacaoAlteraSenhaResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrorvalidaCodigoConfirmacaoAlteraSenha(java.lang.Exception e) {
            }
                
           /**
            * Web service method
            * @param result
            */
            public void receiveResultenviarCodigoConfirmacaoAlteraSenha(
                     AreaPublicaServiceServiceStub.EnviarCodigoConfirmacaoAlteraSenhaResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrorenviarCodigoConfirmacaoAlteraSenha(java.lang.Exception e) {
            }
                
           /**
            * Web service method
            * @param result
            */
            public void receiveResultcriarContaUsuario(
                 AreaPublicaServiceServiceStub.CriarContaUsuarioResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrorcriarContaUsuario(java.lang.Exception e) {
            }
                
           /**
            * Web service method
            * @param result
            */
            public void receiveResultdoLoginAreaLogadaMobile(
                     AreaPublicaServiceServiceStub.DoLoginAreaLogadaMobileResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrordoLoginAreaLogadaMobile(java.lang.Exception e) {
            }
                
           /**
            * Web service method
            * @param result
            */
            public void receiveResultopcoesContato(
                     AreaPublicaServiceServiceStub.OpcoesContatoResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErroropcoesContato(java.lang.Exception e) {
            }
                
           /**
            * Web service method
            * @param result
            */
            public void receiveResultretornaListaDeProdutos(
                 AreaPublicaServiceServiceStub.RetornaListaDeProdutosResponse result
                    ) {
            }

          /**
           * Web service method
           * @param e
           */
            public void receiveErrorretornaListaDeProdutos(java.lang.Exception e) {
            }
                


}
