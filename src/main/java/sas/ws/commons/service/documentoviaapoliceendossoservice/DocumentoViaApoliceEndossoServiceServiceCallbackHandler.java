package sas.ws.commons.service.documentoviaapoliceendossoservice;

/**
 * Base for the single non-blocking operation of the documento via apolice endosso service. Both
 * callbacks are empty, so override the error method as well as the result method, or failures pass
 * unseen.
 */
public abstract class DocumentoViaApoliceEndossoServiceServiceCallbackHandler{



    /**
     * Caller-supplied value that the callbacks can reach through getClientData.
     */
    protected Object clientData;

    /**
    * User can pass in any object that needs to be accessed once the NonBlocking
    * Web service call is finished and appropriate method of this CallBack is called.
    * @param clientData Object mechanism by which the user can pass in user data
    * that will be avilable at the time this callback is called.
    */
    public DocumentoViaApoliceEndossoServiceServiceCallbackHandler(Object clientData){
        // Stores the reference as given, with no copy.
        this.clientData = clientData;
    }

    /**
    * Please use this constructor if you don't want to set any clientData
    */
    public DocumentoViaApoliceEndossoServiceServiceCallbackHandler(){
        // Leaves client data null.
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
            * call back method for listarDocumentoViaApolice method
            * override this method for handling normal response from listarDocumentoViaApolice operation
            */
           public void receiveResultlistarDocumentoViaApolice(
                    sas.ws.commons.service.documentoviaapoliceendossoservice.DocumentoViaApoliceEndossoServiceServiceStub.ListarDocumentoViaApoliceResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from listarDocumentoViaApolice operation
           */
            public void receiveErrorlistarDocumentoViaApolice(java.lang.Exception e) {
            }
                


    }
