package br.com.evtavia.arealogada.webservice.stub.segurado;

/** 
 *  SeguradoServiceServiceCallbackHandler Callback class, Users can extend this class and implement 
 *  their own receiveResult and receiveError methods. 
 */
public abstract class SeguradoServiceServiceCallbackHandler {
    protected Object clientData;

    /** 
     * User can pass in any object that needs to be accessed once the NonBlocking
     * Web service call is finished and appropriate method of this CallBack is called.
     * @param clientData Object mechanism by which the user can pass in user data
     * that will be avilable at the time this callback is called.
     */
    public SeguradoServiceServiceCallbackHandler(Object clientData) {
        // Stored as given, null included; the same reference is returned by getClientData.
        this.clientData = clientData;
    }

    /** Please use this constructor if you don't want to set any clientData */
    public SeguradoServiceServiceCallbackHandler() {
        // Same state as passing null to the other constructor.
        this.clientData = null;
    }

    /** Get the client data */
    public Object getClientData() {
        // Returns exactly what the constructor received, or null.
        return clientData;
    }

    /** auto generated Axis2 call back method for retornaListaDeApolices method * override this method for handling normal response from retornaListaDeApolices operation */
    public void receiveResultretornaListaDeApolices(SeguradoServiceServiceStub.RetornaListaDeApolicesResponse result) {
    }

    /**  * auto generated Axis2 Error handler * override this method for handling error response from retornaListaDeApolices operation */
    public void receiveErrorretornaListaDeApolices(Exception e) {
    }

    /** auto generated Axis2 call back method for retornaListaDeApolicesAssociadasPorProduto method * override this method for handling normal response from retornaListaDeApolicesAssociadasPorProduto operation */
    public void receiveResultretornaListaDeApolicesAssociadasPorProduto(
        SeguradoServiceServiceStub.RetornaListaDeApolicesAssociadasPorProdutoResponse result) {
    }

    /**  * auto generated Axis2 Error handler * override this method for handling error response from retornaListaDeApolicesAssociadasPorProduto operation */
    public void receiveErrorretornaListaDeApolicesAssociadasPorProduto(Exception e) {
    }

    /** auto generated Axis2 call back method for verificaVencimentoApolice method * override this method for handling normal response from verificaVencimentoApolice operation */
    public void receiveResultverificaVencimentoApolice(
        SeguradoServiceServiceStub.VerificaVencimentoApoliceResponse result) {
    }

    /**  * auto generated Axis2 Error handler * override this method for handling error response from verificaVencimentoApolice operation */
    public void receiveErrorverificaVencimentoApolice(Exception e) {
    }

    /** auto generated Axis2 call back method for alteraSenha method * override this method for handling normal response from alteraSenha operation */
    public void receiveResultalteraSenha(SeguradoServiceServiceStub.AlteraSenhaResponse result) {
    }

    /**  * auto generated Axis2 Error handler * override this method for handling error response from alteraSenha operation */
    public void receiveErroralteraSenha(Exception e) {
    }

    /** auto generated Axis2 call back method for retornaListaDeApolicesAssociadasPorCodigoDoSistemaDeOrigem method * override this method for handling normal response from retornaListaDeApolicesAssociadasPorCodigoDoSistemaDeOrigem operation */
    public void receiveResultretornaListaDeApolicesAssociadasPorCodigoDoSistemaDeOrigem(
        SeguradoServiceServiceStub.RetornaListaDeApolicesAssociadasPorCodigoDoSistemaDeOrigemResponse result) {
    }

    /**  * auto generated Axis2 Error handler * override this method for handling error response from retornaListaDeApolicesAssociadasPorCodigoDoSistemaDeOrigem operation */
    public void receiveErrorretornaListaDeApolicesAssociadasPorCodigoDoSistemaDeOrigem(Exception e) {
    }

    /** auto generated Axis2 call back method for excluirEnderecoSegurado method * override this method for handling normal response from excluirEnderecoSegurado operation */
    public void receiveResultexcluirEnderecoSegurado(
        SeguradoServiceServiceStub.ExcluirEnderecoSeguradoResponse result) {
    }

    /**  * auto generated Axis2 Error handler * override this method for handling error response from excluirEnderecoSegurado operation */
    public void receiveErrorexcluirEnderecoSegurado(Exception e) {
    }

    /** auto generated Axis2 call back method for excluirContaUsuario method * override this method for handling normal response from excluirContaUsuario operation */
    public void receiveResultexcluirContaUsuario(
        SeguradoServiceServiceStub.ExcluirContaUsuarioResponse result) {
    }

    /**  * auto generated Axis2 Error handler * override this method for handling error response from excluirContaUsuario operation */
    public void receiveErrorexcluirContaUsuario(Exception e) {
    }

    /** auto generated Axis2 call back method for DoLogOutAreaLogada method * override this method for handling normal response from DoLogOutAreaLogada operation */
    public void receiveResultdoLogOutAreaLogada(
        SeguradoServiceServiceStub.DoLogOutAreaLogadaResponse result) {
    }

    /**  * auto generated Axis2 Error handler * override this method for handling error response from DoLogOutAreaLogada operation */
    public void receiveErrordoLogOutAreaLogada(Exception e) {
    }

    /** auto generated Axis2 call back method for alterarDadosDoSegurado method * override this method for handling normal response from alterarDadosDoSegurado operation */
    public void receiveResultalterarDadosDoSegurado(
        SeguradoServiceServiceStub.AlterarDadosDoSeguradoResponse result) {
    }

    /**  * auto generated Axis2 Error handler * override this method for handling error response from alterarDadosDoSegurado operation */
    public void receiveErroralterarDadosDoSegurado(Exception e) {
    }

    /** auto generated Axis2 call back method for retornaListaDeProdutosDasApolicesAssoc method * override this method for handling normal response from retornaListaDeProdutosDasApolicesAssoc operation */
    public void receiveResultretornaListaDeProdutosDasApolicesAssoc(
        SeguradoServiceServiceStub.RetornaListaDeProdutosDasApolicesAssocResponse result) {
    }

    /**  * auto generated Axis2 Error handler * override this method for handling error response from retornaListaDeProdutosDasApolicesAssoc operation */
    public void receiveErrorretornaListaDeProdutosDasApolicesAssoc(Exception e) {
    }

    /** auto generated Axis2 call back method for retornaListaMunicipoUf method * override this method for handling normal response from retornaListaMunicipoUf operation */
    public void receiveResultretornaListaMunicipoUf(
        SeguradoServiceServiceStub.RetornaListaMunicipoUfResponse result) {
    }

    /**  * auto generated Axis2 Error handler * override this method for handling error response from retornaListaMunicipoUf operation */
    public void receiveErrorretornaListaMunicipoUf(Exception e) {
    }

    /** auto generated Axis2 call back method for retornaListaDeEnderecosDoSegurado method * override this method for handling normal response from retornaListaDeEnderecosDoSegurado operation */
    public void receiveResultretornaListaDeEnderecosDoSegurado(
        SeguradoServiceServiceStub.RetornaListaDeEnderecosDoSeguradoResponse result) {
    }

    /**  * auto generated Axis2 Error handler * override this method for handling error response from retornaListaDeEnderecosDoSegurado operation */
    public void receiveErrorretornaListaDeEnderecosDoSegurado(Exception e) {
    }

    /** auto generated Axis2 call back method for retornaListaUf method * override this method for handling normal response from retornaListaUf operation */
    public void receiveResultretornaListaUf(SeguradoServiceServiceStub.RetornaListaUfResponse result) {
    }

    /**  * auto generated Axis2 Error handler * override this method for handling error response from retornaListaUf operation */
    public void receiveErrorretornaListaUf(Exception e) {
    }

    /** auto generated Axis2 call back method for gerenciarApolices method * override this method for handling normal response from gerenciarApolices operation */
    public void receiveResultgerenciarApolices(
        SeguradoServiceServiceStub.GerenciarApolicesResponse result) {
    }

    /**  * auto generated Axis2 Error handler * override this method for handling error response from gerenciarApolices operation */
    public void receiveErrorgerenciarApolices(Exception e) {
    }

    /** auto generated Axis2 call back method for verificaBoletoEmAtraso method * override this method for handling normal response from verificaBoletoEmAtraso operation */
    public void receiveResultverificaBoletoEmAtraso(
        SeguradoServiceServiceStub.VerificaBoletoEmAtrasoResponse result) {
    }

    /**  * auto generated Axis2 Error handler * override this method for handling error response from verificaBoletoEmAtraso operation */
    public void receiveErrorverificaBoletoEmAtraso(Exception e) {
    }

    /** auto generated Axis2 call back method for retornaListaServicosPorProduto method * override this method for handling normal response from retornaListaServicosPorProduto operation */
    public void receiveResultretornaListaServicosPorProduto(
        SeguradoServiceServiceStub.RetornaListaServicosPorProdutoResponse result) {
    }

    /**  * auto generated Axis2 Error handler * override this method for handling error response from retornaListaServicosPorProduto operation */
    public void receiveErrorretornaListaServicosPorProduto(Exception e) {
    }

    /** auto generated Axis2 call back method for cadastrarEnderecoDoSegurado method * override this method for handling normal response from cadastrarEnderecoDoSegurado operation */
    public void receiveResultcadastrarEnderecoDoSegurado(
        SeguradoServiceServiceStub.CadastrarEnderecoDoSeguradoResponse result) {
    }

    /**  * auto generated Axis2 Error handler * override this method for handling error response from cadastrarEnderecoDoSegurado operation */
    public void receiveErrorcadastrarEnderecoDoSegurado(Exception e) {
    }

    /** auto generated Axis2 call back method for retornaListaDeApolicesAssociadas method * override this method for handling normal response from retornaListaDeApolicesAssociadas operation */
    public void receiveResultretornaListaDeApolicesAssociadas(
        SeguradoServiceServiceStub.RetornaListaDeApolicesAssociadasResponse result) {
    }

    /**  * auto generated Axis2 Error handler * override this method for handling error response from retornaListaDeApolicesAssociadas operation */
    public void receiveErrorretornaListaDeApolicesAssociadas(Exception e) {
    }

    /** auto generated Axis2 call back method for buscarDadosSegurado method * override this method for handling normal response from buscarDadosSegurado operation */
    public void receiveResultbuscarDadosSegurado(
        SeguradoServiceServiceStub.BuscarDadosSeguradoResponse result) {
    }

    /**  * auto generated Axis2 Error handler * override this method for handling error response from buscarDadosSegurado operation */
    public void receiveErrorbuscarDadosSegurado(Exception e) {
    }
}
