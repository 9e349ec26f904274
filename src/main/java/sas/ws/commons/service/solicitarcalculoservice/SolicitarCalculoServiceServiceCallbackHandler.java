package sas.ws.commons.service.solicitarcalculoservice;

/**
 * Base for non-blocking calls to the solicitar calculo service. Each operation has an empty result
 * method and an empty error method, so a subclass should override both to see errors as well as
 * results.
 */
public abstract class SolicitarCalculoServiceServiceCallbackHandler{



    /**
     * Value set by the caller and exposed to the callbacks.
     */
    protected Object clientData;

    /**
    * User can pass in any object that needs to be accessed once the NonBlocking
    * Web service call is finished and appropriate method of this CallBack is called.
    * @param clientData Object mechanism by which the user can pass in user data
    * that will be avilable at the time this callback is called.
    */
    public SolicitarCalculoServiceServiceCallbackHandler(Object clientData){
        // Keeps the reference unchanged.
        this.clientData = clientData;
    }

    /**
    * Please use this constructor if you don't want to set any clientData
    */
    public SolicitarCalculoServiceServiceCallbackHandler(){
        // Leaves client data null, so callbacks reading it must handle null.
        this.clientData = null;
    }

    /**
     * Get the client data
     */

     public Object getClientData() {
        // Returns the stored reference, which may be null.
        return clientData;
     }

    
           /**
            * call back method for buscaEnderecoPorCEP method
            * override this method for handling normal response from buscaEnderecoPorCEP operation
            */
           public void receiveResultbuscaEnderecoPorCEP(
                    sas.ws.commons.service.solicitarcalculoservice.SolicitarCalculoServiceServiceStub.BuscaEnderecoPorCEPResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from buscaEnderecoPorCEP operation
           */
            public void receiveErrorbuscaEnderecoPorCEP(java.lang.Exception e) {
            }
                
           /**
            * call back method for enviaCalculo method
            * override this method for handling normal response from enviaCalculo operation
            */
           public void receiveResultenviaCalculo(
                    sas.ws.commons.service.solicitarcalculoservice.SolicitarCalculoServiceServiceStub.EnviaCalculoResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from enviaCalculo operation
           */
            public void receiveErrorenviaCalculo(java.lang.Exception e) {
            }
                


    }
