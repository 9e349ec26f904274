package sas.ws.commons.service.instrumentocobrancaservice;

/**
 * Base for non-blocking calls to the instrumento cobranca service. The response types carry
 * numeric suffixes, such as Response0 and Response9, which must match the stub class names exactly
 * or the overrides will not compile. All callbacks are empty, so any outcome that is not
 * overridden is ignored.
 */
public abstract class ServicesInstrumentoCobrancaServiceCallbackHandler{



    /**
     * Opaque value supplied by the caller and handed back to the callbacks through getClientData.
     */
    protected Object clientData;

    /**
    * User can pass in any object that needs to be accessed once the NonBlocking
    * Web service call is finished and appropriate method of this CallBack is called.
    * @param clientData Object mechanism by which the user can pass in user data
    * that will be avilable at the time this callback is called.
    */
    public ServicesInstrumentoCobrancaServiceCallbackHandler(Object clientData){
        // Stores the argument by reference, with no copy and no null check.
        this.clientData = clientData;
    }

    /**
    * Please use this constructor if you don't want to set any clientData
    */
    public ServicesInstrumentoCobrancaServiceCallbackHandler(){
        // Leaves client data null.
        this.clientData = null;
    }

    /**
     * Get the client data
     */

     public Object getClientData() {
        // Returns the constructor argument, or null.
        return clientData;
     }

    
           /**
            * call back method for alteraInstrumentoCobranca method
            * override this method for handling normal response from alteraInstrumentoCobranca operation
            */
           public void receiveResultalteraInstrumentoCobranca(
                    sas.ws.commons.service.instrumentocobrancaservice.ServicesInstrumentoCobrancaServiceStub.AlteraInstrumentoCobrancaResponse0 result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from alteraInstrumentoCobranca operation
           */
            public void receiveErroralteraInstrumentoCobranca(java.lang.Exception e) {
            }
                
           /**
            * call back method for incluirBancoInstrumentoCobranca method
            * override this method for handling normal response from incluirBancoInstrumentoCobranca operation
            */
           public void receiveResultincluirBancoInstrumentoCobranca(
                    sas.ws.commons.service.instrumentocobrancaservice.ServicesInstrumentoCobrancaServiceStub.IncluirBancoInstrumentoCobrancaResponse9 result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from incluirBancoInstrumentoCobranca operation
           */
            public void receiveErrorincluirBancoInstrumentoCobranca(java.lang.Exception e) {
            }
                
           /**
            * call back method for consultaParcelas method
            * override this method for handling normal response from consultaParcelas operation
            */
           public void receiveResultconsultaParcelas(
                    sas.ws.commons.service.instrumentocobrancaservice.ServicesInstrumentoCobrancaServiceStub.ConsultaParcelasResponse13 result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from consultaParcelas operation
           */
            public void receiveErrorconsultaParcelas(java.lang.Exception e) {
            }
                
           /**
            * call back method for alterarBancoInstrumentoCobranca method
            * override this method for handling normal response from alterarBancoInstrumentoCobranca operation
            */
           public void receiveResultalterarBancoInstrumentoCobranca(
                    sas.ws.commons.service.instrumentocobrancaservice.ServicesInstrumentoCobrancaServiceStub.AlterarBancoInstrumentoCobrancaResponse11 result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from alterarBancoInstrumentoCobranca operation
           */
            public void receiveErroralterarBancoInstrumentoCobranca(java.lang.Exception e) {
            }
                
           /**
            * call back method for consultarPreviaParcelas method
            * override this method for handling normal response from consultarPreviaParcelas operation
            */
           public void receiveResultconsultarPreviaParcelas(
                    sas.ws.commons.service.instrumentocobrancaservice.ServicesInstrumentoCobrancaServiceStub.ConsultarPreviaParcelasResponse6 result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from consultarPreviaParcelas operation
           */
            public void receiveErrorconsultarPreviaParcelas(java.lang.Exception e) {
            }
                
           /**
            * call back method for consultaApolice method
            * override this method for handling normal response from consultaApolice operation
            */
           public void receiveResultconsultaApolice(
                    sas.ws.commons.service.instrumentocobrancaservice.ServicesInstrumentoCobrancaServiceStub.ConsultaApoliceResponse10 result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from consultaApolice operation
           */
            public void receiveErrorconsultaApolice(java.lang.Exception e) {
            }
                
           /**
            * call back method for consultaParcelasFrota method
            * override this method for handling normal response from consultaParcelasFrota operation
            */
           public void receiveResultconsultaParcelasFrota(
                    sas.ws.commons.service.instrumentocobrancaservice.ServicesInstrumentoCobrancaServiceStub.ConsultaParcelasFrotaResponse12 result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from consultaParcelasFrota operation
           */
            public void receiveErrorconsultaParcelasFrota(java.lang.Exception e) {
            }
                


    }
