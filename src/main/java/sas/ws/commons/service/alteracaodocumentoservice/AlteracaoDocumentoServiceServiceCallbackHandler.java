package sas.ws.commons.service.alteracaodocumentoservice;

/**
 * Base for results of non-blocking calls to the alteracao documento service. Each operation has a
 * result method and an error method, both empty, so any callback left unoverridden discards its
 * outcome without notice.
 */
public abstract class AlteracaoDocumentoServiceServiceCallbackHandler{



    /**
     * Opaque value for the callbacks. It is set once in a constructor and only read after that.
     */
    protected Object clientData;

    /**
    * User can pass in any object that needs to be accessed once the NonBlocking
    * Web service call is finished and appropriate method of this CallBack is called.
    * @param clientData Object mechanism by which the user can pass in user data
    * that will be avilable at the time this callback is called.
    */
    public AlteracaoDocumentoServiceServiceCallbackHandler(Object clientData){
        // Keeps the caller's reference as is, with no copy and no null check.
        this.clientData = clientData;
    }

    /**
    * Please use this constructor if you don't want to set any clientData
    */
    public AlteracaoDocumentoServiceServiceCallbackHandler(){
        // Leaves client data as null, and getClientData will return that null.
        this.clientData = null;
    }

    /**
     * Get the client data
     */

     public Object getClientData() {
        // Returns the constructor argument unchanged, or null.
        return clientData;
     }

    
           /**
            * call back method for recuperarDocumento method
            * override this method for handling normal response from recuperarDocumento operation
            */
           public void receiveResultrecuperarDocumento(
                    sas.ws.commons.service.alteracaodocumentoservice.AlteracaoDocumentoServiceServiceStub.RecuperarDocumentoResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from recuperarDocumento operation
           */
            public void receiveErrorrecuperarDocumento(java.lang.Exception e) {
            }
                
           /**
            * call back method for listarDocumentoSegurado method
            * override this method for handling normal response from listarDocumentoSegurado operation
            */
           public void receiveResultlistarDocumentoSegurado(
                    sas.ws.commons.service.alteracaodocumentoservice.AlteracaoDocumentoServiceServiceStub.ListarDocumentoSeguradoResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from listarDocumentoSegurado operation
           */
            public void receiveErrorlistarDocumentoSegurado(java.lang.Exception e) {
            }
                
           /**
            * call back method for recuperarLogradouro method
            * override this method for handling normal response from recuperarLogradouro operation
            */
           public void receiveResultrecuperarLogradouro(
                    sas.ws.commons.service.alteracaodocumentoservice.AlteracaoDocumentoServiceServiceStub.RecuperarLogradouroResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from recuperarLogradouro operation
           */
            public void receiveErrorrecuperarLogradouro(java.lang.Exception e) {
            }
                
           /**
            * call back method for alterarDocumento method
            * override this method for handling normal response from alterarDocumento operation
            */
           public void receiveResultalterarDocumento(
                    sas.ws.commons.service.alteracaodocumentoservice.AlteracaoDocumentoServiceServiceStub.AlterarDocumentoResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from alterarDocumento operation
           */
            public void receiveErroralterarDocumento(java.lang.Exception e) {
            }
                


    }
