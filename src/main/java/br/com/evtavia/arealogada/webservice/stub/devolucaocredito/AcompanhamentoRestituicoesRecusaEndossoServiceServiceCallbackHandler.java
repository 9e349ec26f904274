package br.com.evtavia.arealogada.webservice.stub.devolucaocredito;

/** 
 *  AcompanhamentoRestituicoesRecusaEndossoServiceServiceCallbackHandler Callback class, Users can extend this class and implement 
 *  their own receiveResult and receiveError methods. 
 */
public abstract class AcompanhamentoRestituicoesRecusaEndossoServiceServiceCallbackHandler {
    /**
     * Protected so subclasses can read the object passed at construction directly. It is null when
     * the no-argument constructor is used. Every receiveResult and receiveError method here has an
     * empty body, so a subclass that overrides only the result method of an operation silently
     * ignores that operation's errors.
     */
    protected Object clientData;

    /** 
     * User can pass in any object that needs to be accessed once the NonBlocking
     * Web service call is finished and appropriate method of this CallBack is called.
     * @param clientData Object mechanism by which the user can pass in user data
     * that will be avilable at the time this callback is called.
     */
    public AcompanhamentoRestituicoesRecusaEndossoServiceServiceCallbackHandler(Object clientData) {
        // Stored as given, null included; nothing is copied.
        this.clientData = clientData;
    }

    /** Please use this constructor if you don't want to set any clientData */
    public AcompanhamentoRestituicoesRecusaEndossoServiceServiceCallbackHandler() {
        // Same state as passing null to the other constructor.
        this.clientData = null;
    }

    /** Get the client data */
    public Object getClientData() {
        // Returns exactly what the constructor received, or null.
        return clientData;
    }

    /** auto generated Axis2 call back method for listarRecusaEndosso method * override this method for handling normal response from listarRecusaEndosso operation */
    public void receiveResultlistarRecusaEndosso(AcompanhamentoRestituicoesRecusaEndossoServiceServiceStub.ListarRecusaEndossoResponse result) {
    }

    /**  * auto generated Axis2 Error handler * override this method for handling error response from listarRecusaEndosso operation */
    public void receiveErrorlistarRecusaEndosso(Exception e) {
    }

    /** auto generated Axis2 call back method for listarDevolucoes method * override this method for handling normal response from listarDevolucoes operation */
    public void receiveResultlistarDevolucoes(AcompanhamentoRestituicoesRecusaEndossoServiceServiceStub.ListarDevolucoesResponse result) {
    }

    /**  * auto generated Axis2 Error handler * override this method for handling error response from listarDevolucoes operation */
    public void receiveErrorlistarDevolucoes(Exception e) {
    }

    /** auto generated Axis2 call back method for consultarInfoCCC method * override this method for handling normal response from consultarInfoCCC operation */
    public void receiveResultconsultarInfoCCC(AcompanhamentoRestituicoesRecusaEndossoServiceServiceStub.ConsultarInfoCCCResponse result) {
    }

    /**  * auto generated Axis2 Error handler * override this method for handling error response from consultarInfoCCC operation */
    public void receiveErrorconsultarInfoCCC(Exception e) {
    }
}
