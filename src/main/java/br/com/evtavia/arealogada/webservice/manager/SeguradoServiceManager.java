/*
 * Wraps a remote SOAP service for policyholder data behind the portal's manager interface, with
 * one public method per service operation. The constructor builds a single Axis2 stub from the
 * configured base location and sets its authentication and timeout. Each method then fills a
 * request bean, sends it through that stub and reads back a result string, committing the current
 * portal transaction before the call and beginning it again in a finally block. The reply is
 * checked with the inherited forward helpers, and failures are rethrown as PortalException or, for
 * rejected updates, as AreaLogadaCriticaException. The eight-argument alterarDadosDoSegurado also
 * parses the reply as XML and, on success, copies the new password and e-mail into the portal's
 * own user record.
 */
package br.com.evtavia.arealogada.webservice.manager;

import br.com.evtavia.arealogada.exception.AreaLogadaCriticaException;
import br.com.evtavia.arealogada.webservice.stub.segurado.SeguradoServiceServiceStub;

import java.rmi.RemoteException;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.user.UserConfig;
import lumis.util.XmlUtil;

import org.apache.axis2.AxisFault;
import org.w3c.dom.Document;

import sas.ws.commons.TransactionCommitUtil;

public class SeguradoServiceManager extends GenericWebServiceManager implements ISeguradoServiceManager {
    /**
     * Full WSDL address, used by the methods only for debug logging; it is fixed once the
     * constructor has run.
     */
    private final String wsdlLocation;
    /**
     * One stub is shared by all methods of this instance, so the authentication and timeout set in
     * the constructor apply to every call made through it.
     */
    private SeguradoServiceServiceStub stub;

    /**
     * The portal request is needed only by the superclass. The base location comes from
     * WebServiceManagerDefinition through getWsdlService, so a configuration error there surfaces
     * from this constructor as PortalException.
     */
    public SeguradoServiceManager(final IServiceInterfaceRequest request) throws PortalException {
        super(request);

        try {
            // The service path is appended to the configured base, so a base of X yields
            // X/SeguradoService?wsdl; the base must therefore not end with a slash of its own.
            wsdlLocation = getWsdlService() + "/SeguradoService?wsdl";
            stub = new SeguradoServiceServiceStub(wsdlLocation);
            // The inherited auth value is stored under the option key Axis2 reads for NTLM, digest
            // or basic HTTP authentication, so every request sent through this stub carries those
            // credentials.
            stub._getServiceClient().getOptions().setProperty("_NTLM_DIGEST_BASIC_AUTHENTICATION_", auth);

            // 2 * 60 * 1000 = 120000 ms, which is two minutes; a slower reply makes the stub call
            // throw, and each method turns that into a PortalException.
            stub._getServiceClient().getOptions().setTimeOutInMilliSeconds(2 * 60 * 1000);
        } catch (final AxisFault e) {
            // Only the fault's message is kept. Without a stub the manager cannot serve any call,
            // so construction fails as a whole.
            throw new UnexpectedException(e.getMessage());
        }
    }

    /**
     * Looks up the policies associated with a CPF or CNPJ and returns the service's raw result
     * string. Only a reply flagged as an exception forward is rejected, and any other reply is
     * passed back to the caller unchanged.
     */
    @Override
    public String retornaListaDeApolicesAssociadas(final String cpfcnpj) throws PortalException {
        if (logger.isDebugEnabled()) {
            logger.debug("Begin SeguradoServiceManager.retornaListaDeApolicesAssociadas");
            logger.debug("Url wsdlLocation: " + wsdlLocation);
            logger.debug("Parametro: cpfcnpj: " + cpfcnpj);
        }
        try {
            final SeguradoServiceServiceStub.RetornaListaDeApolicesAssociadas apolicesAssociadas = new SeguradoServiceServiceStub.RetornaListaDeApolicesAssociadas();
            apolicesAssociadas.setCpfCnpj(cpfcnpj);

            String result = "";
            // The portal transaction is committed before the remote call so that it is not held
            // open while the stub waits, for up to the two-minute timeout. Work done earlier in
            // the same request is therefore already committed even if the call then fails.
            final TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
            transactionCommitUtil.commitTransaction();
            try {
                result = stub.retornaListaDeApolicesAssociadas(apolicesAssociadas).getRetornaListaDeApolicesAssociadasReturn();
            } finally{
                // This runs whether the call returns or throws, so after this method the caller
                // always has an active transaction again.
                transactionCommitUtil.beginTransaction();
            }
            if (logger.isDebugEnabled()) {
                logger.debug(result);
            }
            // Read operations use isForwardException here, unlike the update methods. Any reply
            // that is not explicitly an exception is treated as valid data.
            if (isForwardException(result)) {
                throw new PortalException(exceptionForwardMessage(result));
            }
            return result;
        } catch (final Exception e) {
            logger.debug(e.getMessage());
            throw new PortalException(e.getMessage());
        } finally {
            if (logger.isDebugEnabled()) {
                logger.debug("End SeguradoServiceManager.retornaListaDeApolicesAssociadas");
            }
        }
    }

    /**
     * Changes the password of the account identified by its main e-mail. The current, new and
     * confirmation passwords are all handed to the service, and nothing is compared locally. On
     * success it returns the message extracted with successForwardMessage rather than the raw
     * result.
     */
    @Override
    public String alterarSenha(final String emailPrincipal, final String senha, final String senhaNova, final String senhaConfirma)
            throws PortalException {
        if (logger.isDebugEnabled()) {
            logger.debug("Begin SeguradoServiceManager.alterarSenha");
            logger.debug("Url wsdlLocation: " + wsdlLocation);
            // Only the e-mail is logged, which keeps the three password values out of the debug
            // output.
            logger.debug("Parametro: Email Principal: " + emailPrincipal);
        }

        try {
            final SeguradoServiceServiceStub.AlteraSenha alteraSenha = new SeguradoServiceServiceStub.AlteraSenha();
            alteraSenha.setEmailPrincipal(emailPrincipal);
            alteraSenha.setSenha(senha);
            alteraSenha.setSenhaNova(senhaNova);
            alteraSenha.setSenhaConfirma(senhaConfirma);
            
            String result = "";
            final TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
            transactionCommitUtil.commitTransaction();
            try {
                result = stub.alteraSenha(alteraSenha).getAlteraSenhaReturn();

            } finally{
                transactionCommitUtil.beginTransaction();
            }
            if (logger.isDebugEnabled()) {
                logger.debug(result);
            }
            // Update operations require an explicit success forward, and any other reply becomes
            // an AreaLogadaCriticaException carrying the service's message.
            if (!isForwardSuccess(result)) {
                throw new AreaLogadaCriticaException(exceptionForwardMessage(result));
            }
            return successForwardMessage(result);
        } catch (final AreaLogadaCriticaException critica) {
            // This catch must stay ahead of the generic one below. Otherwise the rejection would
            // be wrapped into a plain PortalException, and callers could no longer tell a service
            // rejection from a technical failure.
            logger.debug(critica.getMessage());
            throw new AreaLogadaCriticaException(critica.getMessage());
        } catch (final Exception e) {
            // Network faults, timeouts and unexpected runtime errors from the stub end up here as
            // PortalException, keeping only the message.
            logger.debug(e.getMessage());
            throw new PortalException(e.getMessage());
        } finally {
            if (logger.isDebugEnabled()) {
                logger.debug("End SeguradoServiceManager.alterarSenha");
            }
        }
    }

    /**
     * Lists the products of the policies associated with a CPF or CNPJ. This lookup requires an
     * explicit success forward, so any reply not flagged as success raises PortalException. On
     * success the raw result string is returned, not just its message.
     */
    @Override
    public String retornaListaDeProdutosDasApolicesAssoc(final String cpfcnpj) throws PortalException {
        if (logger.isDebugEnabled()) {
            logger.debug("Begin SeguradoServiceManager.retornaListaDeProdutosDasApolicesAssoc");
            logger.debug("Url wsdlLocation: " + wsdlLocation);
            logger.debug("Parametro: cpfcnpj: " + cpfcnpj);
        }
        try {

            final SeguradoServiceServiceStub.RetornaListaDeProdutosDasApolicesAssoc produtos = new SeguradoServiceServiceStub.RetornaListaDeProdutosDasApolicesAssoc();
            produtos.setCpfCnpj(cpfcnpj);

            String result = "";
            final TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
            transactionCommitUtil.commitTransaction();
            try {
                result = stub.retornaListaDeProdutosDasApolicesAssoc(produtos).getRetornaListaDeProdutosDasApolicesAssocReturn();
            } finally{
                transactionCommitUtil.beginTransaction();
            }
            if (logger.isDebugEnabled()) {
                logger.debug(result);
            }
            if (!isForwardSuccess(result)) {
                throw new PortalException(exceptionForwardMessage(result));
            }
            return result;
        } catch (final Exception e) {
            logger.debug(e.getMessage());
            throw new PortalException(e.getMessage());
        } finally {
            if (logger.isDebugEnabled()) {
                logger.debug("End SeguradoServiceManager.retornaListaDeProdutosDasApolicesAssoc");
            }
        }
    }

    /**
     * Lists the associated policies of a CPF or CNPJ, restricted to one product code. Like the
     * product list, it requires an explicit success forward and returns the raw result.
     */
    @Override
    public String retornaListaDeApolicesAssociadasPorProduto(final String cpfcnpj, final String codProduto) throws PortalException {
        if (logger.isDebugEnabled()) {
            logger.debug("Begin SeguradoServiceManager.retornaListaDeApolicesAssociadasPorProduto");
            logger.debug("Url wsdlLocation: " + wsdlLocation);
            logger.debug("Parametro: cpfcnpj: " + cpfcnpj + " codProduto: " + codProduto);
        }
        try {
            final SeguradoServiceServiceStub.RetornaListaDeApolicesAssociadasPorProduto apolicesPorProduto = new SeguradoServiceServiceStub.RetornaListaDeApolicesAssociadasPorProduto();
            apolicesPorProduto.setCpfCnpj(cpfcnpj);
            // Both values travel in one request bean, and the product filter is applied by the
            // service, not in this class.
            apolicesPorProduto.setCodProduto(codProduto);

            String result = "";

            final TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
            transactionCommitUtil.commitTransaction();
            try {
                result = stub.retornaListaDeApolicesAssociadasPorProduto(apolicesPorProduto)
                        .getRetornaListaDeApolicesAssociadasPorProdutoReturn();
            } finally{
                transactionCommitUtil.beginTransaction();
            }
            if (logger.isDebugEnabled()) {
                logger.debug(result);
            }
            if (!isForwardSuccess(result)) {
                throw new PortalException(exceptionForwardMessage(result));
            }
            return result;
        } catch (final Exception e) {
            logger.debug(e.getMessage());
            throw new PortalException(e.getMessage());
        } finally {
            if (logger.isDebugEnabled()) {
                logger.debug("End SeguradoServiceManager.retornaListaDeApolicesAssociadasPorProduto");
            }
        }

    }

    /**
     * Fetches the registration data of a policyholder by CPF or CNPJ and returns the raw result.
     * Only an exception forward is rejected.
     */
    @Override
    public String buscarDadosSegurado(final String cpfCnpj) throws PortalException {
        if (logger.isDebugEnabled()) {
            logger.debug("Begin SeguradoServiceManager.buscarDadosSegurado");
            logger.debug("Url wsdlLocation: " + wsdlLocation);
            logger.debug("Parametro: cpfcnpj: " + cpfCnpj);
        }

        try {
            final SeguradoServiceServiceStub.BuscarDadosSegurado dadosSegurado = new SeguradoServiceServiceStub.BuscarDadosSegurado();
            dadosSegurado.setCpfCnpj(cpfCnpj);

            String result = "";
            final TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
            transactionCommitUtil.commitTransaction();
            try {
                result = stub.buscarDadosSegurado(dadosSegurado).getBuscarDadosSeguradoReturn();
            } finally{
                transactionCommitUtil.beginTransaction();
            }
            if (logger.isDebugEnabled()) {
                logger.debug(result);
            }
            if (isForwardException(result)) {
                throw new PortalException(exceptionForwardMessage(result));
            }
            return result;
        } catch (final Exception e) {
            logger.debug(e.getMessage());

            throw new PortalException(e.getMessage());
        } finally {
            // The end marker here is logged without the isDebugEnabled guard; the logger's own
            // level still decides whether it is written.
            logger.debug("End SeguradoServiceManager.buscarDadosSegurado");
        }
    }

    /**
     * Updates the telephone and birth date of the policyholder identified by CPF or CNPJ. It
     * returns the success message, or throws AreaLogadaCriticaException when the service does not
     * report success.
     */
    @Override
    public String alterarDadosDoSegurado(final String cpfCnpj, final String emailAlternativo, final String telefone, final String dtNascimento)
            throws PortalException {
        if (logger.isDebugEnabled()) {
            logger.debug("Begin SeguradoServiceManager.alterarDadosDoSegurado");
            logger.debug("Url wsdlLocation: " + wsdlLocation);
            logger.debug("Parametro: CPFCNPJ" + cpfCnpj + " Email Alternativo: " + emailAlternativo + " Telefone: "
                    + telefone + " Data de nascimento: " + dtNascimento);
        }
        try {

            // The service's operation has no field for the alternative e-mail; the policyholder is
            // the one of the session's credentials.
            final SeguradoServiceServiceStub.AlterarDadosDoSegurado dados = new SeguradoServiceServiceStub.AlterarDadosDoSegurado();
            // Only CPF or CNPJ, telephone and birth date are set on this bean. The same service
            // operation is also used by alterarEmailSegurado and by the eight-argument overload,
            // each with a different subset of fields.
            dados.setCpfCnpj(cpfCnpj);
            dados.setTelefone(telefone);
            dados.setDataNascimento(dtNascimento);
            String result = "";
            final TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
            transactionCommitUtil.commitTransaction();
            try {
                result = stub.alterarDadosDoSegurado(dados).getAlterarDadosDoSeguradoReturn();
            } finally{
                transactionCommitUtil.beginTransaction();
            }
            if (logger.isDebugEnabled()) {
                logger.debug(result);
            }
            if (!isForwardSuccess(result)) {
                throw new AreaLogadaCriticaException(exceptionForwardMessage(result));
            }
            return successForwardMessage(result);
        } catch (final AreaLogadaCriticaException critica) {
            logger.debug(critica.getMessage());
            throw new AreaLogadaCriticaException(critica.getMessage());
        } catch (final Exception e) {
            logger.debug(e.getMessage());
            throw new PortalException(e.getMessage());
        } finally {
            if (logger.isDebugEnabled()) {
                logger.debug("End SeguradoServiceManager.alterarDadosDoSegurado");
            }
        }
    }

    /**
     * Sends the full address of a CPF or CNPJ through the cadastrarEnderecoDoSegurado operation,
     * so the request it builds is identical to the one built by cadastrarEnderecoSegurado. The
     * eight values are passed through as they are, without local checks.
     */
    @Override
    public String alterarEnderecoSegurado(final String cpfCnpj, final String logradouro, final String numero, final String complemento,
            final String bairro, final String cidade, final String cep, final String uf) throws PortalException {

        if (logger.isDebugEnabled()) {
            logger.debug("Begin SeguradoServiceManager.alterarEnderecoSegurado");
            logger.debug("Url wsdlLocation: " + wsdlLocation);
            logger.debug("Parametro: CPFCNPJ" + cpfCnpj + " Logradouro: " + logradouro + " Numero: " + numero + " Complemento: "
                    + complemento + " Bairro: " + bairro + " Cidade: " + cidade + " CEP: " + cep + " UF: " + uf);
        }
        try {

            // The service keeps one correspondence address: registering it again replaces it.
            final SeguradoServiceServiceStub.CadastrarEnderecoDoSegurado enderecoSegurado = new SeguradoServiceServiceStub.CadastrarEnderecoDoSegurado();
            enderecoSegurado.setCpfCnpj(cpfCnpj);
            enderecoSegurado.setLogradouro(logradouro);
            enderecoSegurado.setNumero(numero);
            enderecoSegurado.setComplemento(complemento);
            enderecoSegurado.setBairro(bairro);
            enderecoSegurado.setCidade(cidade);
            enderecoSegurado.setCep(cep);
            enderecoSegurado.setUf(uf);
            String result = "";
            final TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
            transactionCommitUtil.commitTransaction();
            try {
                result = stub.cadastrarEnderecoDoSegurado(enderecoSegurado).getCadastrarEnderecoDoSeguradoReturn();
            } finally{
                transactionCommitUtil.beginTransaction();
            }
            if (logger.isDebugEnabled()) {
                logger.debug(result);
            }
            if (!isForwardSuccess(result)) {
                throw new AreaLogadaCriticaException(exceptionForwardMessage(result));
            }
            return successForwardMessage(result);
        } catch (final AreaLogadaCriticaException critica) {
            logger.debug(critica.getMessage());
            throw new AreaLogadaCriticaException(critica.getMessage());
        } catch (final Exception e) {
            logger.debug(e.getMessage());
            throw new PortalException(e.getMessage());
        } finally {
            if (logger.isDebugEnabled()) {
                logger.debug("End SeguradoServiceManager.alterarEnderecoSegurado");
            }
        }

    }

    /**
     * Registers the address of a CPF or CNPJ and returns the extracted success message. Any reply
     * without a success forward becomes AreaLogadaCriticaException, which the critique catch below
     * rethrows with the same message.
     */
    @Override
    public String cadastrarEnderecoSegurado(final String cpfCnpj, final String logradouro, final String numero, final String complemento,
            final String bairro, final String cidade, final String cep, final String uf) throws PortalException {

        if (logger.isDebugEnabled()) {
            logger.debug("Begin SeguradoServiceManager.cadastrarEnderecoSegurado");
            logger.debug("Url wsdlLocation: " + wsdlLocation);
            logger.debug("Parametro: CPFCNPJ" + cpfCnpj + " Logradouro: " + logradouro + " Numero: " + numero + " Complemento: "
                    + complemento + " Bairro: " + bairro + " Cidade: " + cidade + " CEP: " + cep + " UF: " + uf);
        }
        try {
            final SeguradoServiceServiceStub.CadastrarEnderecoDoSegurado enderecoSegurado = new SeguradoServiceServiceStub.CadastrarEnderecoDoSegurado();
            enderecoSegurado.setCpfCnpj(cpfCnpj);
            enderecoSegurado.setLogradouro(logradouro);
            enderecoSegurado.setNumero(numero);
            enderecoSegurado.setComplemento(complemento);
            enderecoSegurado.setBairro(bairro);
            enderecoSegurado.setCidade(cidade);
            enderecoSegurado.setCep(cep);
            enderecoSegurado.setUf(uf);

            String result = "";

            final TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
            transactionCommitUtil.commitTransaction();
            try {
                result = stub.cadastrarEnderecoDoSegurado(enderecoSegurado).getCadastrarEnderecoDoSeguradoReturn();

            } finally{
                transactionCommitUtil.beginTransaction();
            }

            if (logger.isDebugEnabled()) {
                logger.debug(result);
            }
            if (!isForwardSuccess(result)) {
                throw new AreaLogadaCriticaException(exceptionForwardMessage(result));
            }
            return successForwardMessage(result);
        } catch (final AreaLogadaCriticaException critica) {
            logger.debug(critica.getMessage());
            throw new AreaLogadaCriticaException(critica.getMessage());
        } catch (final Exception e) {
            logger.debug(e.getMessage());
            throw new PortalException(e.getMessage());
        } finally {
            if (logger.isDebugEnabled()) {
                logger.debug("End SeguradoServiceManager.cadastrarEnderecoSegurado");
            }
        }

    }

    /**
     * Returns the address list of the policyholder as the raw result string. Only an exception
     * forward is turned into a PortalException.
     */
    @Override
    public String listarEnderecoSegurado(final String cpfCnpj) throws PortalException {
        if (logger.isDebugEnabled()) {
            logger.debug("Begin SeguradoServiceManager.listarEnderecoSegurado");
            logger.debug("Url wsdlLocation: " + wsdlLocation);
            logger.debug("Parametro: cpfcnpj: " + cpfCnpj);
        }
        try {
            final SeguradoServiceServiceStub.RetornaListaDeEnderecosDoSegurado enderecosSegurado = new SeguradoServiceServiceStub.RetornaListaDeEnderecosDoSegurado();
            enderecosSegurado.setCpfCnpj(cpfCnpj);

            String result = "";
            final TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
            transactionCommitUtil.commitTransaction();
            try {
                result = stub.retornaListaDeEnderecosDoSegurado(enderecosSegurado).getRetornaListaDeEnderecosDoSeguradoReturn();
            } finally{
                transactionCommitUtil.beginTransaction();
            }
            if (logger.isDebugEnabled()) {
                logger.debug(result);
            }
            if (isForwardException(result)) {
                throw new PortalException(exceptionForwardMessage(result));
            }
            return result;
        } catch (final Exception e) {
            logger.debug(e.getMessage());
            throw new PortalException(e.getMessage());
        } finally {
            if (logger.isDebugEnabled()) {
                logger.debug("End SeguradoServiceManager.listarEnderecoSegurado");
            }
        }

    }

    /**
     * Follows the same flow as retornaListaDeApolicesAssociadas but calls the service's plain
     * policy list operation. It returns the raw result and rejects only an exception forward.
     */
    @Override
    public String retornaListaDeApolices(final String cpfcnpj) throws PortalException {
        if (logger.isDebugEnabled()) {
            logger.debug("Begin SeguradoServiceManager.retornaListaDeApolices");
            logger.debug("Url wsdlLocation: " + wsdlLocation);
            logger.debug("Parametro: cpfcnpj: " + cpfcnpj);
        }
        try {
            final SeguradoServiceServiceStub.RetornaListaDeApolices listaDeApolices = new SeguradoServiceServiceStub.RetornaListaDeApolices();
            listaDeApolices.setCpfCnpj(cpfcnpj);

            String result = "";
            final TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
            transactionCommitUtil.commitTransaction();
            try {
                result = stub.retornaListaDeApolices(listaDeApolices).getRetornaListaDeApolicesReturn();
            } finally{
                transactionCommitUtil.beginTransaction();
            }
            if (logger.isDebugEnabled()) {
                logger.debug(result);
            }
            if (isForwardException(result)) {
                throw new PortalException(exceptionForwardMessage(result));
            }
            return result;
        } catch (final Exception e) {
            logger.debug(e.getMessage());
            throw new PortalException(e.getMessage());
        } finally {
            if (logger.isDebugEnabled()) {
                logger.debug("End SeguradoServiceManager.retornaListaDeApolices");
            }
        }

    }

    /**
     * Sends a whole set of policies for a CPF or CNPJ in one call, typed as the stub's nested
     * string array (an array of string arrays), so the caller must build that structure. The array
     * is neither logged nor interpreted here. It returns the success message or throws
     * AreaLogadaCriticaException.
     */
    @Override
    public String gerenciarApolices(final String cpfCnpj, final SeguradoServiceServiceStub.ArrayOfArrayOf_xsd_nillable_string apolices)
            throws PortalException {
        if (logger.isDebugEnabled()) {
            logger.debug("Begin SeguradoServiceManager.gerenciarApolices");
            logger.debug("Url wsdlLocation: " + wsdlLocation);
            logger.debug("Parametro: cpfcnpj: " + cpfCnpj);
        }
        try {
            final SeguradoServiceServiceStub.GerenciarApolices gerenciarApolices = new SeguradoServiceServiceStub.GerenciarApolices();
            gerenciarApolices.setCpfCnpj(cpfCnpj);
            gerenciarApolices.setApolices(apolices);

            String result = "";
            
            final TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
            transactionCommitUtil.commitTransaction();
            try {
                result = stub.gerenciarApolices(gerenciarApolices).getGerenciarApolicesReturn();
            } finally{
                transactionCommitUtil.beginTransaction();
            }

            if (logger.isDebugEnabled()) {
                logger.debug(result);
            }
            if (!isForwardSuccess(result)) {
                throw new AreaLogadaCriticaException(exceptionForwardMessage(result));
            }
            return successForwardMessage(result);
        } catch (final AreaLogadaCriticaException critica) {
            logger.debug(critica.getMessage());
            throw new AreaLogadaCriticaException(critica.getMessage());
        } catch (final Exception e) {
            logger.debug(e.getMessage());
            throw new PortalException(e.getMessage());
        } finally {
            if (logger.isDebugEnabled()) {
                logger.debug("End SeguradoServiceManager.gerenciarApolices");
            }
        }

    }

    /**
     * Changes the e-mail using only the new address and the current password. Unlike the
     * eight-argument alterarDadosDoSegurado, a success here does not touch the portal's own user
     * record, so the e-mail stored in the portal stays as it was.
     */
    @Override
    public String alterarEmailSegurado(final String emailNovo, final String senha) throws PortalException {
        if (logger.isDebugEnabled()) {
            logger.debug("Begin SeguradoServiceManager.alterarEmailSegurado");
            logger.debug("Url wsdlLocation: " + wsdlLocation);
            logger.debug("Parametro: cpfcnpj: " + emailNovo);
        }

        try {
            // The policyholder is the one of the session's credentials; the password confirms the
            // change.
            final SeguradoServiceServiceStub.AlterarDadosDoSegurado dados = new SeguradoServiceServiceStub.AlterarDadosDoSegurado();
            dados.setNovoEmail(emailNovo);
            dados.setSenhaAtual(senha);
            String result = "";
            final TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
            transactionCommitUtil.commitTransaction();
            try {
                result = stub.alterarDadosDoSegurado(dados).getAlterarDadosDoSeguradoReturn();
            } finally{
                transactionCommitUtil.beginTransaction();
            }
            if (logger.isDebugEnabled()) {
                logger.debug(result);
            }
            if (!isForwardSuccess(result)) {
                throw new AreaLogadaCriticaException(exceptionForwardMessage(result));
            }
            return successForwardMessage(result);
        } catch (final AreaLogadaCriticaException critica) {
            logger.debug(critica.getMessage());
            throw new AreaLogadaCriticaException(critica.getMessage());
        } catch (final Exception e) {
            logger.debug(e.getMessage());
            throw new PortalException(e.getMessage());
        } finally {
            if (logger.isDebugEnabled()) {
                logger.debug("End SeguradoServiceManager.alterarEmailSegurado");
            }

        }

    }

    /**
     * Reads the configured base location anew on each call. Only the constructor uses it, so a
     * configuration change affects only managers built afterwards.
     */
    private String getWsdlService() throws UnexpectedException, PortalException {
        return new WebServiceManagerDefinition().getwsdlLocationServices();
    }

    /**
     * Lists associated policies of a CPF or CNPJ, filtered by the code of the source system. It
     * requires an explicit success forward and returns the raw result.
     */
    @Override
    public String retornaListaDeApolicesAssociadasPorCodigoDoSistemaDeOrigem(final String cpfcnpj, final String codigoDoSistemaDeOrigem)
            throws PortalException {
        if (logger.isDebugEnabled()) {
            logger.debug("Begin SeguradoServiceManager.retornaListaDeApolicesAssociadasPorCodigoDoSistemaDeOrigem");
            logger.debug("Url wsdlLocation: " + wsdlLocation);
            logger.debug("Parametro: cpfcnpj: " + cpfcnpj + " codigoDoSistemaDeOrigem: " + codigoDoSistemaDeOrigem);
        }
        try {
            final SeguradoServiceServiceStub.RetornaListaDeApolicesAssociadasPorCodigoDoSistemaDeOrigem apolices = new SeguradoServiceServiceStub.RetornaListaDeApolicesAssociadasPorCodigoDoSistemaDeOrigem();
            apolices.setCpfCnpj(cpfcnpj);
            apolices.setCodigoDoSistemaDeOrigem(codigoDoSistemaDeOrigem);

            String result = "";
            final TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
            transactionCommitUtil.commitTransaction();
            try {
                result = stub.retornaListaDeApolicesAssociadasPorCodigoDoSistemaDeOrigem(apolices)
                        .getRetornaListaDeApolicesAssociadasPorCodigoDoSistemaDeOrigemReturn();
            } finally{
                transactionCommitUtil.beginTransaction();
            }
            if (logger.isDebugEnabled()) {
                logger.debug(result);
            }
            if (!isForwardSuccess(result)) {
                throw new PortalException(exceptionForwardMessage(result));
            }
            return result;
        } catch (final Exception e) {
            logger.debug(e.getMessage());
            throw new PortalException(e.getMessage());
        } finally {
            if (logger.isDebugEnabled()) {
                logger.debug("End SeguradoServiceManager.retornaListaDeApolicesAssociadasPorCodigoDoSistemaDeOrigem");
            }
        }

    }

    /**
     * Updates several fields at once and, on success, also applies the new password and e-mail to
     * the portal user whose login equals cpfCnpj. Error handling differs from the other methods:
     * there is no outer catch, so failures keep their own types. The reply is also parsed as XML
     * here instead of going through the forward helpers.
     */
    @Override
    public String alterarDadosDoSegurado(final String cpfCnpj, final String novoEmail, final String novaSenha, final String telefone,
            final String dddCelular, final String numCelular, final String senhaAtual, final String dtNascimento) throws PortalException {

        // Only the location is logged; none of the passwords or contact data are written to the
        // log.
        if (logger.isDebugEnabled()) {
            final StringBuilder builder = new StringBuilder();
            builder.append("Begin SeguradoServiceManager.alterarDadosDoSegurado\n");
            builder.append("Url wsdlLocation: " + wsdlLocation);
            logger.debug(builder.toString());
        }
        final SeguradoServiceServiceStub.AlterarDadosDoSegurado alterarDadosDoSegurado = new SeguradoServiceServiceStub.AlterarDadosDoSegurado();
        alterarDadosDoSegurado.setCpfCnpj(cpfCnpj);
        alterarDadosDoSegurado.setNovoEmail(novoEmail);
        alterarDadosDoSegurado.setNovaSenha(novaSenha);
        alterarDadosDoSegurado.setTelefone(telefone);
        alterarDadosDoSegurado.setDddCelular(dddCelular);
        alterarDadosDoSegurado.setNumeroCelular(numCelular);
        alterarDadosDoSegurado.setSenhaAtual(senhaAtual);
        alterarDadosDoSegurado.setDataNascimento(dtNascimento);
        String result = "";

        // This uses the same commit-before, begin-after pattern as the other methods. The
        // transaction begun again in finally belongs to the caller and is separate from the one
        // created below for the portal user update.
        final TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(PortalTransactionFactory.getCurrentTransaction());
        transactionCommitUtil.commitTransaction();
        try {
            result = stub.alterarDadosDoSegurado(alterarDadosDoSegurado).getAlterarDadosDoSeguradoReturn();
        } catch (final RemoteException e) {
            // Only RemoteException is mapped here, which includes Axis faults and timeouts. The
            // user sees a fixed unavailability message while the cause is kept in the exception
            // chain, and runtime exceptions pass through untouched.
            logger.error(e.getMessage());
            throw new PortalException("Sistema indispon\u00edvel, tente novamente mais tarde", e);
        } finally{
            transactionCommitUtil.beginTransaction();
        }
        // The reply must be well-formed XML. Whatever XmlUtil.getDocument throws on a malformed
        // reply propagates, because nothing in this method catches it.
        final Document document = XmlUtil.getDocument(result);

        // The expected shape is a ServiceReturn root holding a Forward element and
        // ResultData/msgRetorno, and msgRetorno is the value a successful call returns.
        String msgRetorno = XmlUtil.getTextContent(XmlUtil.selectSingleNode("ServiceReturn/ResultData/msgRetorno", document));
        final String forward = XmlUtil.getTextContent(XmlUtil.selectSingleNode("ServiceReturn/Forward", document));
        // The critique text is built before the outcome is known, so it is ready for the failure
        // path at the end.
        final String criticasMessage = getCriticaString(document);

        // Comparing from the constant's side means a null forward text does not throw here and
        // simply counts as failure.
        if (FORWARD_SUCCESS.equals(forward)) {
            try {
                // The portal user record is changed under an impersonated session of the fixed
                // user id given here, not under the caller's session. The endImpersonation call in
                // the finally block below must always pair with this call.
                final SessionConfig sessionConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000005");
                // A fresh transaction is created instead of reusing the current one, so this
                // update commits on its own.
                final ITransaction transaction = PortalTransactionFactory.createTransaction();
                try {
                    transaction.begin();
                    // The portal login is the CPF or CNPJ, so the user is found by the same
                    // identifier that was sent to the service.
                    final String userId = ManagerFactory.getUserManager().getUserIdByLogin(sessionConfig, cpfCnpj, transaction);
                    final UserConfig userConfig = ManagerFactory.getUserManager().get(sessionConfig, userId, transaction);
                    // A null value means unchanged, so only values actually supplied overwrite the
                    // portal record. The other six fields are not stored locally at all.
                    if (novaSenha != null) {
                        userConfig.setPassword(novaSenha);
                    }
                    if (novoEmail != null) {
                        userConfig.setEmail(novoEmail);
                    }
                    ManagerFactory.getUserManager().update(sessionConfig, userConfig, transaction);

                    transaction.commit();
                } finally {
                    // Dispose and endImpersonation run even when commit was never reached, so
                    // neither the transaction nor the impersonated session is left open.
                    transaction.dispose();
                    ManagerFactory.getAuthenticationManager().endImpersonation(sessionConfig);
                }
            } catch (final PortalException e) {
                // At this point the service has already applied the change, and only the local
                // copy failed. This is reported as UnexpectedException rather than as a critique.
                logger.error("Erro ao atualizar informa\u00e7\u00f5es do usu\u00e1rio no lumis." + e);
                throw new UnexpectedException(e);
            }

            // The end marker is logged only on this success path; on failure only the begin marker
            // appears.
            if (logger.isDebugEnabled()) {
                logger.debug("End SeguradoServiceManager.alterarDadosDoSegurado");
            }
            return msgRetorno;
        }
        // Any forward other than success, including a missing one, raises PortalException carrying
        // the collected critique text, and the portal user record is left untouched.
        logger.debug(criticasMessage);
        throw new PortalException(criticasMessage);
    }

}
