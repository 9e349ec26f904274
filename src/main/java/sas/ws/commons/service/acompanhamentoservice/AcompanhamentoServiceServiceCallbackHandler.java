package sas.ws.commons.service.acompanhamentoservice;

/**
 * Base for receiving the results of non-blocking calls to the acompanhamento service. Every
 * receive method has an empty body, so a subclass overrides only the operations it cares about,
 * and any result or error it does not override is silently dropped.
 */
public abstract class AcompanhamentoServiceServiceCallbackHandler{



    /**
     * Opaque caller value carried to the callbacks. The handler never reads it itself, so what it
     * holds and who owns it are up to the caller.
     */
    protected Object clientData;

    /**
    * User can pass in any object that needs to be accessed once the NonBlocking
    * Web service call is finished and appropriate method of this CallBack is called.
    * @param clientData Object mechanism by which the user can pass in user data
    * that will be avilable at the time this callback is called.
    */
    public AcompanhamentoServiceServiceCallbackHandler(Object clientData){
        // Stored as given, with no copy and no null check, so a caller that later mutates the
        // object will see those changes inside the callbacks.
        this.clientData = clientData;
    }

    /**
    * Please use this constructor if you don't want to set any clientData
    */
    public AcompanhamentoServiceServiceCallbackHandler(){
        // With this constructor getClientData returns null, so callbacks that read client data
        // must handle null.
        this.clientData = null;
    }

    /**
     * Get the client data
     */

     public Object getClientData() {
        // Returns the same reference passed to the constructor, or null when the no-argument
        // constructor was used.
        return clientData;
     }

    
           /**
            * call back method for getListaUf method
            * override this method for handling normal response from getListaUf operation
            */
           public void receiveResultgetListaUf(
                    sas.ws.commons.service.acompanhamentoservice.AcompanhamentoServiceServiceStub.GetListaUfResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from getListaUf operation
           */
            public void receiveErrorgetListaUf(java.lang.Exception e) {
            }
                
           /**
            * call back method for getListaCidades method
            * override this method for handling normal response from getListaCidades operation
            */
           public void receiveResultgetListaCidades(
                    sas.ws.commons.service.acompanhamentoservice.AcompanhamentoServiceServiceStub.GetListaCidadesResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from getListaCidades operation
           */
            public void receiveErrorgetListaCidades(java.lang.Exception e) {
            }
                
           /**
            * call back method for buscaSinistroListaGruposSite method
            * override this method for handling normal response from buscaSinistroListaGruposSite operation
            */
           public void receiveResultbuscaSinistroListaGruposSite(
                    sas.ws.commons.service.acompanhamentoservice.AcompanhamentoServiceServiceStub.BuscaSinistroListaGruposSiteResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from buscaSinistroListaGruposSite operation
           */
            public void receiveErrorbuscaSinistroListaGruposSite(java.lang.Exception e) {
            }
                
           /**
            * call back method for downloadResumoPagamento method
            * override this method for handling normal response from downloadResumoPagamento operation
            */
           public void receiveResultdownloadResumoPagamento(
                    sas.ws.commons.service.acompanhamentoservice.AcompanhamentoServiceServiceStub.DownloadResumoPagamentoResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from downloadResumoPagamento operation
           */
            public void receiveErrordownloadResumoPagamento(java.lang.Exception e) {
            }
                
           /**
            * call back method for downloadDocumento method
            * override this method for handling normal response from downloadDocumento operation
            */
           public void receiveResultdownloadDocumento(
                    sas.ws.commons.service.acompanhamentoservice.AcompanhamentoServiceServiceStub.DownloadDocumentoResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from downloadDocumento operation
           */
            public void receiveErrordownloadDocumento(java.lang.Exception e) {
            }
                
           /**
            * call back method for recuperarNumeroSinistro method
            * override this method for handling normal response from recuperarNumeroSinistro operation
            */
           public void receiveResultrecuperarNumeroSinistro(
                    sas.ws.commons.service.acompanhamentoservice.AcompanhamentoServiceServiceStub.RecuperarNumeroSinistroResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from recuperarNumeroSinistro operation
           */
            public void receiveErrorrecuperarNumeroSinistro(java.lang.Exception e) {
            }
                
           /**
            * call back method for pesquisaInformacoesReparo method
            * override this method for handling normal response from pesquisaInformacoesReparo operation
            */
           public void receiveResultpesquisaInformacoesReparo(
                    sas.ws.commons.service.acompanhamentoservice.AcompanhamentoServiceServiceStub.PesquisaInformacoesReparoResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from pesquisaInformacoesReparo operation
           */
            public void receiveErrorpesquisaInformacoesReparo(java.lang.Exception e) {
            }
                
           /**
            * call back method for mensagensParaVoce method
            * override this method for handling normal response from mensagensParaVoce operation
            */
           public void receiveResultmensagensParaVoce(
                    sas.ws.commons.service.acompanhamentoservice.AcompanhamentoServiceServiceStub.MensagensParaVoceResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from mensagensParaVoce operation
           */
            public void receiveErrormensagensParaVoce(java.lang.Exception e) {
            }
                
           /**
            * call back method for pesquisarSituacaoVistoria method
            * override this method for handling normal response from pesquisarSituacaoVistoria operation
            */
           public void receiveResultpesquisarSituacaoVistoria(
                    sas.ws.commons.service.acompanhamentoservice.AcompanhamentoServiceServiceStub.PesquisarSituacaoVistoriaResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from pesquisarSituacaoVistoria operation
           */
            public void receiveErrorpesquisarSituacaoVistoria(java.lang.Exception e) {
            }
                
           /**
            * call back method for consultarRecuperacaoVeiculo method
            * override this method for handling normal response from consultarRecuperacaoVeiculo operation
            */
           public void receiveResultconsultarRecuperacaoVeiculo(
                    sas.ws.commons.service.acompanhamentoservice.AcompanhamentoServiceServiceStub.ConsultarRecuperacaoVeiculoResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from consultarRecuperacaoVeiculo operation
           */
            public void receiveErrorconsultarRecuperacaoVeiculo(java.lang.Exception e) {
            }
                
           /**
            * call back method for informarRecuperacaoVeiculo method
            * override this method for handling normal response from informarRecuperacaoVeiculo operation
            */
           public void receiveResultinformarRecuperacaoVeiculo(
                    sas.ws.commons.service.acompanhamentoservice.AcompanhamentoServiceServiceStub.InformarRecuperacaoVeiculoResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from informarRecuperacaoVeiculo operation
           */
            public void receiveErrorinformarRecuperacaoVeiculo(java.lang.Exception e) {
            }
                
           /**
            * call back method for consultarDocumentos method
            * override this method for handling normal response from consultarDocumentos operation
            */
           public void receiveResultconsultarDocumentos(
                    sas.ws.commons.service.acompanhamentoservice.AcompanhamentoServiceServiceStub.ConsultarDocumentosResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from consultarDocumentos operation
           */
            public void receiveErrorconsultarDocumentos(java.lang.Exception e) {
            }
                
           /**
            * call back method for buscaDadosPrincipaisAviso method
            * override this method for handling normal response from buscaDadosPrincipaisAviso operation
            */
           public void receiveResultbuscaDadosPrincipaisAviso(
                    sas.ws.commons.service.acompanhamentoservice.AcompanhamentoServiceServiceStub.BuscaDadosPrincipaisAvisoResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from buscaDadosPrincipaisAviso operation
           */
            public void receiveErrorbuscaDadosPrincipaisAviso(java.lang.Exception e) {
            }
                
           /**
            * call back method for getListaBairros method
            * override this method for handling normal response from getListaBairros operation
            */
           public void receiveResultgetListaBairros(
                    sas.ws.commons.service.acompanhamentoservice.AcompanhamentoServiceServiceStub.GetListaBairrosResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from getListaBairros operation
           */
            public void receiveErrorgetListaBairros(java.lang.Exception e) {
            }
                
           /**
            * call back method for buscaSinistroListaGruposPortalCorretor method
            * override this method for handling normal response from buscaSinistroListaGruposPortalCorretor operation
            */
           public void receiveResultbuscaSinistroListaGruposPortalCorretor(
                    sas.ws.commons.service.acompanhamentoservice.AcompanhamentoServiceServiceStub.BuscaSinistroListaGruposPortalCorretorResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from buscaSinistroListaGruposPortalCorretor operation
           */
            public void receiveErrorbuscaSinistroListaGruposPortalCorretor(java.lang.Exception e) {
            }
                


    }
