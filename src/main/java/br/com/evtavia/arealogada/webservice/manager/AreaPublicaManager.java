/*
 * Connects the portal's public area to a remote account web service through one generated stub,
 * whose endpoint is the configured public base location plus "/AreaPublicaService?wsdl". Most
 * calls commit the current portal transaction before the remote call and begin it again in a
 * finally block, so the begin step runs whether the call returns or throws. Replies are XML
 * strings with a ServiceReturn/Forward status and a ResultData section, checked with the inherited
 * forward helpers or by comparing Forward with FORWARD_SUCCESS. The account-creation flows also
 * add or update a portal user while impersonating a fixed user id, and one of them undoes that
 * change when the service rejects the account.
 */
package br.com.evtavia.arealogada.webservice.manager;

import br.com.evtavia.arealogada.exception.AreaLogadaCriticaException;
import br.com.evtavia.arealogada.webservice.stub.areapublica.AreaPublicaServiceServiceStub;

import lumis.portal.PortalException;
import lumis.portal.PortalObjectNotFoundException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.dao.DaoException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.user.UserConfig;
import lumis.util.PortalUtil;
import lumis.util.XmlUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import sas.ws.commons.TransactionCommitUtil;

/**
 * Manager responsável pelo serviço Área Publica
 * 
 */
public class AreaPublicaManager extends GenericWebServiceManager implements IAreaPublicaManager {

	/**
	 * Full endpoint, fixed at construction; used to build the stub and echoed in each debug trace.
	 */
	private final String wsdlLocation;

	/**
	 * One stub instance, built once in the constructor and reused by every remote call of this
	 * manager.
	 */
	private final AreaPublicaServiceServiceStub stub;

	/**
	 * Static, so all instances share it; the heavier debug output is built only when debug is
	 * enabled.
	 */
	private static ILogger logger = LoggerFactory.getServiceLogger("evtavia.arealogada");

	/**
	 * Any failure while reading the configuration or building the stub becomes a PortalException
	 * that keeps only the original message.
	 */
	public AreaPublicaManager() throws PortalException {
		try {
			this.wsdlLocation = getWsdlPublic() + "/AreaPublicaService?wsdl";
			this.stub = new AreaPublicaServiceServiceStub(wsdlLocation);
		} catch (Exception e) {
			throw new PortalException(e.getMessage());
		}
	}

	/**
	 * Looks up the insured person's name by CPF/CNPJ. A non-success Forward raises
	 * AreaLogadaCriticaException with the service's message; on success the nmeSegurado text is
	 * returned trimmed, so "  Maria " becomes "Maria". isPreCadastro is passed on as a string, and
	 * criarContaUsuario sends "false".
	 */
	@Override
	public String obterNomeSegurado(String cpfCnpj, String isPreCadastro) throws PortalException {
		if (logger.isDebugEnabled()) {
			logger.debug("Begin AreaPublicaManager.obterNomeSegurado");
			logger.debug("Url wsdlLocation: " + wsdlLocation);
			logger.debug("Parametros: cpfCnpj: " + cpfCnpj + " isPreCadastro: " + isPreCadastro);
		}

		try {

			String result = "";

			AreaPublicaServiceServiceStub.ObterNomeSegurado obterNome = new AreaPublicaServiceServiceStub.ObterNomeSegurado();
			obterNome.setCpfCnpj(cpfCnpj);
			obterNome.setIsPreCadastro(isPreCadastro);

			// commitTransaction runs before the remote call and beginTransaction runs in finally,
			// so the current transaction is begun again even when the stub throws. The same
			// pattern is repeated around each bracketed call below.
			TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(
					 PortalTransactionFactory.getCurrentTransaction());
			transactionCommitUtil.commitTransaction();
			
			try {
				result = this.stub.obterNomeSegurado(obterNome).getObterNomeSeguradoReturn();
			}
			finally {
				transactionCommitUtil.beginTransaction();
			}

			if (logger.isDebugEnabled()) {
				logger.debug(result);
			}

			// This check runs after the transaction has been begun again, so a criticism is raised
			// with an active transaction.
			if (!this.isForwardSuccess(result)) {
				throw new AreaLogadaCriticaException(this.exceptionForwardMessage(result));
			}
			
			final Node nomeNode = XmlUtil.selectSingleNode("ServiceReturn/ResultData/nmeSegurado", XmlUtil.getDocument(result));
			String firstName = XmlUtil.getTextContent(nomeNode);
			return firstName.trim();
			
		} catch (AreaLogadaCriticaException critica) {
			logger.debug(critica.getMessage());
			throw new AreaLogadaCriticaException(critica.getMessage());
		} catch (Exception e) {
			logger.debug(e.getMessage());
			throw new PortalException(e.getMessage());
		} finally {
			if (logger.isDebugEnabled()) {
				logger.debug("End AreaPublicaManager.obterNomeSegurado");
			}
		}

	}

	/**
	 * Creates the remote account and keeps a portal user whose login is the e-mail. The name check
	 * runs first, so a rejected CPF/CNPJ stops the method before any portal change. The portal
	 * user is then updated or added inside a new transaction under impersonation. The service is
	 * called next. If any step fails, the portal change is undone: old values are restored, or the
	 * added user is deleted.
	 */
	@Override
	public String criarContaUsuario(String cpfCnpj, String cadastroNegocio, String apolice, String codSistemaOrigem, String emailPrincipal, String confirmaEmail, String telefone, String dtNascimento)
			throws PortalException {
		if (logger.isDebugEnabled()) {
			logger.debug("Begin AreaPublicaManager.criarContaUsuario");
			logger.debug("Url wsdlLocation: " + wsdlLocation);
			logger.debug("Parametros: " + "cpfCnpj: " + cpfCnpj + "Cadastro Negocio" + cadastroNegocio + " apolice: " + apolice + " codSistemaOrigem: " + codSistemaOrigem + " emailPrincipal: "
					+ emailPrincipal + " confirmaEmail: " + confirmaEmail + " Telefone: " + telefone + " Data Nascimento: " + dtNascimento);
		}

		try {
			
			final String NomeSegurado = this.obterNomeSegurado(cpfCnpj, "false");
			ITransaction transaction = PortalTransactionFactory.createTransaction();

			SessionConfig sessionConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000005");
			// Snapshot used for compensation. The update path stores the previous email, login,
			// name and id. The add path stores only the new email, which is later used to find and
			// delete the added user.
			UserConfig userConfigOld = new UserConfig();
			String result = "";
			// Selects the compensation branch. It is set to true before the lookup and reset to
			// false only when the login is not found.
			boolean bUpdate = false;
			try {
				transaction.begin();
				try {

					String userId;
					// Primeiro verificar se já existe usuário com este login
					bUpdate = true;
					// PortalObjectNotFoundException from this lookup is what sends control to the
					// add branch below.
					userId = ManagerFactory.getUserManager().getUserIdByLogin(sessionConfig, emailPrincipal, transaction);					
					UserConfig userConfig = ManagerFactory.getUserManager().get(sessionConfig, userId, transaction);
					userConfigOld.setEmail(userConfig.getEmail());
					userConfigOld.setLogin(userConfig.getEmail());
					userConfigOld.setFirstName(userConfig.getFirstName());					
					userConfigOld.setId(userConfig.getId());					
					userConfig.setEmail(emailPrincipal);
					userConfig.setLogin(emailPrincipal);			
					userConfig.setFirstName(NomeSegurado);
					ManagerFactory.getUserManager().update(sessionConfig, userConfig, transaction);					
				} catch (PortalObjectNotFoundException e) {
					bUpdate = false;
					UserConfig userConfig = new UserConfig();
					userConfig.setEmail(emailPrincipal);
					userConfig.setLogin(emailPrincipal);
					// This flow takes no password, so a new user gets a random GUID as its
					// password.
					userConfig.setPassword(PortalUtil.generateNewGuid());
					userConfig.setFirstName(NomeSegurado);					
					userConfigOld.setEmail(emailPrincipal);	
					ManagerFactory.getUserManager().add(sessionConfig, userConfig, transaction);
				}

				// Only the account fields are sent here; cadastroNegocio and confirmaEmail are not
				// set on this request.
				AreaPublicaServiceServiceStub.CriarContaUsuario usuario = new AreaPublicaServiceServiceStub.CriarContaUsuario();
				usuario.setCpfCnpj(cpfCnpj);
				usuario.setApolice(apolice);
				usuario.setCodSistemaOrigem(codSistemaOrigem);
				usuario.setEmailPrincipal(emailPrincipal);
				usuario.setTelefone(telefone);
				usuario.setDataNascimento(dtNascimento);

				
				TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(
						 PortalTransactionFactory.getCurrentTransaction());
				transactionCommitUtil.commitTransaction();
				try {
					result = this.stub.criarContaUsuario(usuario).getCriarContaUsuarioReturn();
				} finally {
					transactionCommitUtil.beginTransaction();
				}

				if (logger.isDebugEnabled()) {
					logger.debug(result);
				}

				// A rejection throws inside the try block, so the catch below undoes the portal
				// change before the method reports the criticism.
				if (!this.isForwardSuccess(result)) {
					throw new AreaLogadaCriticaException(this.exceptionForwardMessage(result));
				}

				// The portal change is committed only after the service accepts the account, so a
				// new portal user and a created remote account persist together.
				transaction.commit();
			} catch (Exception e) {
				logger.debug(e.getMessage());				
				try {
					if (bUpdate) {
						// Restores the saved email, login and name on the user found by the saved
						// id, then commits that restoration in the same transaction.
						UserConfig userConfig = ManagerFactory.getUserManager().get(sessionConfig, userConfigOld.getId(), transaction);
						userConfig.setEmail(userConfigOld.getEmail());
						userConfig.setLogin(userConfigOld.getLogin());
						userConfig.setFirstName(userConfigOld.getFirstName());
						ManagerFactory.getUserManager().update(sessionConfig, userConfig, transaction);
						transaction.commit();
					} else {
						 // Finds the user just added by the new email and deletes it.
						 String userId = ManagerFactory.getUserManager().getUserIdByLogin(sessionConfig, userConfigOld.getEmail(), transaction);									
						ManagerFactory.getUserManager().delete(sessionConfig, userId, transaction);
						transaction.commit();						
					}
				} catch (PortalObjectNotFoundException e1) {
					logger.debug(e1.getMessage());
				}
				// The original exception is rethrown only when the service had replied with
				// success, for example when the final commit failed. A service rejection falls
				// through so that the check after finally turns the reply into a criticism.
				if (this.isForwardSuccess(result)) {
					throw e;
				}

			} finally {
				// Runs on every path: the transaction is disposed and impersonation ends even if
				// compensation itself threw.
				transaction.dispose();
				ManagerFactory.getAuthenticationManager().endImpersonation(sessionConfig);
			}

			if (!this.isForwardSuccess(result)) {
				throw new AreaLogadaCriticaException(this.exceptionForwardMessage(result));
			}

			// Reached only with a success reply; returns the success message taken from it.
			return this.successForwardMessage(result);
		} catch (AreaLogadaCriticaException critica) {
			logger.debug(critica.getMessage());
			throw new AreaLogadaCriticaException(critica.getMessage());
		} catch (Exception e) {
			logger.debug(e.getMessage());
			throw new PortalException(e.getMessage());
		} finally {
			if (logger.isDebugEnabled()) {
				logger.debug("End AreaPublicaManager.criarContaUsuario");
			}
		}
	}

	/**
	 * Sends the full pre-registration data, including both password fields and both e-mail fields,
	 * while impersonating. On success it creates or updates the portal user whose login is the
	 * CPF/CNPJ, using the given password and the name from the reply, and returns msgRetorno.
	 * Criticisms keep their message; any other failure becomes a fixed "system unavailable"
	 * PortalException that keeps the cause.
	 */
	@Override
	public String consolidarPreCadastro(String cpfCnpj, String senha, String confirmaSenha, String apolice, String codSistemaOrigem, String emailPrincipal, String confirmaEmail,
			String telefone, String dtNascimento, String dddCelular, String numCelular, String cadastroNegocio) throws PortalException {

		if (logger.isDebugEnabled()) {
			logger.debug("Begin AreaPublicaManager.consolidarPreCadastro");
			logger.debug("Url wsdlLocation: " + wsdlLocation);
		}

		try {
			// Fazer o impersonate para usar o com este usuário (verificar
			// privilégio)
			SessionConfig sessionConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000005");

			String result = "";

			try {
				AreaPublicaServiceServiceStub.ConsolidarPreCadastro usuario = new AreaPublicaServiceServiceStub.ConsolidarPreCadastro();
				usuario.setCpfCnpj(cpfCnpj);
				usuario.setCadastroNegocio(cadastroNegocio);
				usuario.setDddCelular(dddCelular);
				usuario.setNumeroCelular(numCelular);
				usuario.setSenha(senha);
				usuario.setConfirmacaoSenha(confirmaSenha);
				usuario.setApolice(apolice);
				usuario.setCodSistemaOrigem(codSistemaOrigem);
				usuario.setEmailPrincipal(emailPrincipal);
				usuario.setConfirmacaoEmail(confirmaEmail);
				usuario.setTelefone(telefone);
				usuario.setDataNascimento(dtNascimento);

				TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(
						 PortalTransactionFactory.getCurrentTransaction());
				transactionCommitUtil.commitTransaction();

				try {
					result = this.stub.consolidarPreCadastro(usuario).getConsolidarPreCadastroReturn();
				} finally {
					transactionCommitUtil.beginTransaction();
				}
				
				// The reply is parsed once and every field below is read from the same document.
				final Document document = XmlUtil.getDocument(result);
					
				final String msgRetorno = XmlUtil.getTextContent(XmlUtil.selectSingleNode("ServiceReturn/ResultData/msgRetorno", document));		
				final String forward = XmlUtil.getTextContent(XmlUtil.selectSingleNode("ServiceReturn/Forward", document));			
				final String criticas = super.getCriticaString(document);	

				// Compared directly with the Forward text instead of isForwardSuccess; the
				// exception message is the criticism string built from the reply.
				if (!FORWARD_SUCCESS.equals(forward)) {						
					logger.debug(criticas);
					throw new AreaLogadaCriticaException(criticas);
				}
				
				final String nome = XmlUtil.getTextContent(XmlUtil.selectSingleNode("ServiceReturn/ResultData/nmeSegurado", document));
				
				// The portal user is written only after the service accepted, and the login is the
				// CPF/CNPJ, not the e-mail.
				this.criarUsuarioLumis(cpfCnpj, senha, nome, emailPrincipal);
				
				return msgRetorno;
			} finally {
				// Impersonation ends on both the success and the failure paths, after
				// criarUsuarioLumis has run its own impersonation.
				ManagerFactory.getAuthenticationManager().endImpersonation(sessionConfig);
			}
			 
		} catch (AreaLogadaCriticaException critica) {
			throw new AreaLogadaCriticaException(critica.getMessage());
		} catch (Exception e) {
			logger.error(e.getMessage());
			throw new PortalException("Sistema indisponível, por favor tente novamente mais tarde.", e);
		} finally {
			if (logger.isDebugEnabled()) {
				logger.debug("End AreaPublicaManager.consolidarPreCadastro");
			}
		}
	}
	
	/**
	 * Returns the raw XML reply without checking Forward, so the caller must interpret the status.
	 * Any failure is logged with its stack trace and replaced by a fixed message without the
	 * cause.
	 */
	@Override
	public String verificarStatusPreCadastro(String cpfCnpj) throws PortalException {
		if (logger.isDebugEnabled()) {
			logger.debug("Begin AreaPublicaManager.verificarStatusPreCadastro");
			logger.debug("Url wsdlLocation: " + wsdlLocation);
			logger.debug("Parametros: cpfCnpj: " + cpfCnpj);
		}
		try {
			
			AreaPublicaServiceServiceStub.VerificarEstatusCadastro dados = new AreaPublicaServiceServiceStub.VerificarEstatusCadastro();
			dados.setCpfCnpj(cpfCnpj);		
						
			String result = "";
			
			final TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(
					 PortalTransactionFactory.getCurrentTransaction());
			transactionCommitUtil.commitTransaction();
								
			try {
				result = this.stub.verificarEstatusCadastro(dados).getVerificarEstatusCadastroReturn();				
			} finally {
				transactionCommitUtil.beginTransaction();				
			}
						
			if (logger.isDebugEnabled()) {
				logger.debug(result);
			}				
			return result;										 							
		 
		} catch (Exception e) {			
			logger.error(e.getMessage(),e);					
			throw new PortalException("Sistema indisponível, tente novamente mais tarde.");										
		} finally {
			if (logger.isDebugEnabled()) {
				logger.debug("End AreaPublicaManager.verificarStatusPreCadastro");
			}
		}
	}

	/**
	 * Fetches pre-registration data using the temporary password and returns the raw reply without
	 * a Forward check. The password is masked in the debug trace.
	 */
	@Override
	public String obterDadosPreCadastro(String cpfCnpj, String senha) throws PortalException {
		
		if (logger.isDebugEnabled()) {
			logger.debug("Begin AreaPublicaManager.obterDadosPreCadastro");
			logger.debug("Url wsdlLocation: " + wsdlLocation);
			logger.debug("Parametros: cpfCnpj: " + cpfCnpj + " senha: ****");
		}
		
		try {
			
			AreaPublicaServiceServiceStub.ObterDadosPreCadastro dados= new AreaPublicaServiceServiceStub.ObterDadosPreCadastro();
			dados.setCpfCnpj(cpfCnpj);		
			dados.setSenhaTemporaria(senha);
			String result = "";
			
			final TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(
					 PortalTransactionFactory.getCurrentTransaction());
			transactionCommitUtil.commitTransaction();
								
			try {
				result = this.stub.obterDadosPreCadastro(dados).getObterDadosPreCadastroReturn();				
			} finally {
				transactionCommitUtil.beginTransaction();				
			}
						
			if (logger.isDebugEnabled()) {
				logger.debug(result);
			}				
			return result;										 							
		
		} catch (Exception e) {
			logger.debug(e.getMessage());
			throw new PortalException(e.getMessage());
		} finally {
			if (logger.isDebugEnabled()) {
				logger.debug("End AreaPublicaManager.obterDadosPreCadastro");
			}
		}
		
	}
	
	/**
	 * Returns the PRODUTO nodes found under ResultData/msgRetorno of the reply. A non-success
	 * Forward throws inside the try block and is wrapped again with the same message by the catch
	 * below.
	 */
	@Override
	public Node[] listarProdutos() throws PortalException {		
		try {		
			AreaPublicaServiceServiceStub.RetornaListaDeProdutos dados= new AreaPublicaServiceServiceStub.RetornaListaDeProdutos();
			String result = "";
			
			final TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(
					 PortalTransactionFactory.getCurrentTransaction());
			transactionCommitUtil.commitTransaction();
								
			try {
				result = this.stub.retornaListaDeProdutos(dados).getRetornaListaDeProdutosReturn();
			} finally {
				transactionCommitUtil.beginTransaction();				
			}
			
			if (!isForwardSuccess(result)) {			
				throw new PortalException(this.exceptionForwardMessage(result));
			}

			// The product elements are children of msgRetorno, so a reply with no products gives
			// whatever selectNodes returns for no match.
			Node nodes[] = XmlUtil.selectNodes("PRODUTO", XmlUtil.selectSingleNode("/ServiceReturn/ResultData/msgRetorno", XmlUtil.getDocument(result)));		
			return nodes;
		} catch (Exception e) {
			throw new PortalException(e.getMessage());
		}			
	}
	
	/**
	 * Asks the service to send a password-change code by e-mail, with contact type "EMAIL". Both
	 * outcomes are returned as text: the success message, or on rejection the failure message,
	 * which is not thrown. Callers cannot tell the two apart by exception.
	 */
	@Override
	public String esqueciminhasenha(String emailPrincipal) throws PortalException {

		if (logger.isDebugEnabled()) {
			logger.debug("Begin AreaPublicaManager.esqueciminhasenha");
			logger.debug("Url wsdlLocation: " + wsdlLocation);
			logger.debug("Parametro: emailPrincipal: " + emailPrincipal);
		}

		try {

			String result = "";

			// The service sends the policyholder a code to change the password, by e-mail
			AreaPublicaServiceServiceStub.EnviarCodigoConfirmacaoAlteraSenha enviarCodigo = new AreaPublicaServiceServiceStub.EnviarCodigoConfirmacaoAlteraSenha();
			enviarCodigo.setCpfCnpj(emailPrincipal);
			enviarCodigo.setTipoContato("EMAIL");

			// Fazer Commit da Transação atual
			TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(
					 PortalTransactionFactory.getCurrentTransaction());
			transactionCommitUtil.commitTransaction();
			try {
				result = this.stub.enviarCodigoConfirmacaoAlteraSenha(enviarCodigo).getEnviarCodigoConfirmacaoAlteraSenhaReturn();
			} finally {
				transactionCommitUtil.beginTransaction();
			}

			if (logger.isDebugEnabled()) {
				logger.debug(result);
			}

			if (this.isForwardSuccess(result)) {
				return this.successForwardMessage(result);
			}

			return exceptionForwardMessage(result);
		} catch (Exception e) {
			logger.debug(e.getMessage());
			throw new PortalException(e.getMessage());
		} finally {
			if (logger.isDebugEnabled()) {
				logger.debug("End AreaPublicaManager.esqueciminhasenha");
			}
		}
	}

	/**
	 * Creates a new WebServiceManagerDefinition on each call; the constructor is the only caller.
	 */
	private String getWsdlPublic() throws UnexpectedException, PortalException {
		return new WebServiceManagerDefinition().getwsdlLocationPublic();
	}
	
	/**
	 * Exposes the inherited criticism parsing as a public member of this type without adding
	 * behavior.
	 */
	@Override
	public String getCriticaString(final Document document) throws UnexpectedException {
		return super.getCriticaString(document);
	}
	
	/**
	 * Obtém as opções de contato do segurado
	 * 
	 * @param cpfCnpj número do cpf
	 * @return retorno do serviço de opções de contato
	 * @throws PortalException
	 */
	@Override
	public String getOpcoesContato(final String cpfCnpj) throws PortalException {
		String result = null;		
		try {						
			AreaPublicaServiceServiceStub.OpcoesContato opcoesContato = new AreaPublicaServiceServiceStub.OpcoesContato();
			opcoesContato.setCpfCnpj(cpfCnpj);			
			result = this.stub.opcoesContato(opcoesContato).getOpcoesContatoReturn();
			return result;
		} catch (Exception e) {
			throw new PortalException(e.getMessage(), e);
		}
	}
	
	/**
	 * Uses the same request type as esqueciminhasenha, but the caller chooses the contact type and
	 * receives the raw reply.
	 */
	@Override
	public String enviarConfirmacao(final String cpfCnpj, final String tipoContato) throws PortalException {
		String result = null;		
		try {						
			AreaPublicaServiceServiceStub.EnviarCodigoConfirmacaoAlteraSenha enviarCodigoConfirmacao = new AreaPublicaServiceServiceStub.EnviarCodigoConfirmacaoAlteraSenha();
			enviarCodigoConfirmacao.setCpfCnpj(cpfCnpj);
			enviarCodigoConfirmacao.setTipoContato(tipoContato);
			result = this.stub.enviarCodigoConfirmacaoAlteraSenha(enviarCodigoConfirmacao).getEnviarCodigoConfirmacaoAlteraSenhaReturn();
			return result;
		} catch (Exception e) {
			throw new PortalException(e.getMessage(), e);
		}
	}
	
	@Override
	public String validarCodigoConfirmacao(final String cpfCnpj, final String codigoConfirmacao) throws PortalException {
		String result = null;		
		try {						
			AreaPublicaServiceServiceStub.ValidaCodigoConfirmacaoAlteraSenha validaCodigoConfirmacao = new AreaPublicaServiceServiceStub.ValidaCodigoConfirmacaoAlteraSenha();
			validaCodigoConfirmacao.setCpfCnpj(cpfCnpj);
			validaCodigoConfirmacao.setCodigoConfirmacao(codigoConfirmacao);
			result = this.stub.validaCodigoConfirmacaoAlteraSenha(validaCodigoConfirmacao).getValidaCodigoConfirmacaoAlteraSenhaReturn();
			return result;
		} catch (Exception e) {
			throw new PortalException(e.getMessage(), e);
		}
	}
	
	/**
	 * Sends the confirmation code together with both new-password fields and returns the raw
	 * reply; checking the status is left to the caller.
	 */
	@Override
	public String alterarSenha(final String cpfCnpj, final String codigoConfirmacao, final String novaSenha, final String novaSenhaConfirmacao) throws PortalException {
		String result = null;		
		try {						
			AreaPublicaServiceServiceStub.AlterarSenha validaCodigoConfirmacao = new AreaPublicaServiceServiceStub.AlterarSenha();
			validaCodigoConfirmacao.setCpfCnpj(cpfCnpj);
			validaCodigoConfirmacao.setNovaSenha(novaSenha);
			validaCodigoConfirmacao.setNovaSenhaConfirmacao(novaSenhaConfirmacao);
			validaCodigoConfirmacao.setCodigoConfirmacao(codigoConfirmacao);
			result = this.stub.alterarSenha(validaCodigoConfirmacao).getAlterarSenhaReturn();
			return result;
		} catch (Exception e) {
			throw new PortalException(e.getMessage(), e);
		}
	}
	
	/**
	 * Overload that sends the password and cell phone fields to the service. On success it writes
	 * the portal user through criarUsuarioLumis with the CPF/CNPJ as login, as
	 * consolidarPreCadastro does. Unlike the other overload, there is no name lookup first and no
	 * compensation, because the portal user is written only after acceptance.
	 */
	@Override
	public String criarContaUsuario(String cpfCnpj, String cadastroNegocio, String apolice, String codSistemaOrigem, String emailPrincipal, String confirmaEmail, String telefone, String dddCelular,
			String numCelular, String senha, String confirmaSenha, String dataNascimento) throws PortalException {
		if (logger.isDebugEnabled()) {
			StringBuilder builder = new StringBuilder();
			builder.append("Begin SeguradoServiceManager.alterarDadosDoSegurado\n");
			builder.append("Url wsdlLocation: " + wsdlLocation);
			logger.debug(builder.toString());
		}
		try {

			final AreaPublicaServiceServiceStub.CriarContaUsuario contaUsuario = new AreaPublicaServiceServiceStub.CriarContaUsuario();

			contaUsuario.setCpfCnpj(cpfCnpj);
			contaUsuario.setCadastroNegocio(cadastroNegocio);
			contaUsuario.setApolice(apolice);
			contaUsuario.setCodSistemaOrigem(codSistemaOrigem);

			contaUsuario.setEmailPrincipal(emailPrincipal);
			contaUsuario.setTelefone(telefone);
			contaUsuario.setDddCelular(dddCelular);
			contaUsuario.setNumeroCelular(numCelular);
			contaUsuario.setSenha(senha);
			contaUsuario.setDataNascimento(dataNascimento);

			String result = "";

			final TransactionCommitUtil transactionCommitUtil = new TransactionCommitUtil(
					 PortalTransactionFactory.getCurrentTransaction());
			transactionCommitUtil.commitTransaction();
			try {
				result = stub.criarContaUsuario(contaUsuario).getCriarContaUsuarioReturn();
			} finally {
				transactionCommitUtil.beginTransaction();
			}

			// Parsed the same way as in consolidarPreCadastro, reading msgRetorno, Forward and the
			// criticism string from one document.
			final Document document = XmlUtil.getDocument(result);
				
			final String msgRetorno = XmlUtil.getTextContent(XmlUtil.selectSingleNode("ServiceReturn/ResultData/msgRetorno", document));		
			final String forward = XmlUtil.getTextContent(XmlUtil.selectSingleNode("ServiceReturn/Forward", document));			
			final String criticas = super.getCriticaString(document);	

			if (!FORWARD_SUCCESS.equals(forward)) {						
				logger.debug(criticas);
				throw new AreaLogadaCriticaException(criticas);
			}
			
			final String nome = XmlUtil.getTextContent(XmlUtil.selectSingleNode("ServiceReturn/ResultData/nmeSegurado", document));
			
			this.criarUsuarioLumis(cpfCnpj, senha, nome, emailPrincipal);

			
			return msgRetorno;
		} catch (AreaLogadaCriticaException critica) {
			// The criticism is rethrown as the same object, so its original stack trace is kept.
			throw critica;
		} catch (Exception e) {
			logger.error(e);
			throw new PortalException("Sistema indisponível, tente novamente mais tarde", e);
		} finally {
			if (logger.isDebugEnabled()) {
				logger.debug("End SeguradoServiceManager.alterarDadosDoSegurado");
			}
		}
	}
	
	
	/**
	 * Updates the portal user with this login if one exists, overwriting its password, or adds a
	 * new one otherwise. The work runs in its own transaction and impersonation. Only a
	 * DaoException becomes the friendly PortalException; other PortalExceptions propagate
	 * unchanged.
	 */
	private void criarUsuarioLumis(final String login, final String senha, final String nome, final String email) throws PortalException {
		try {
			final ITransaction transaction = PortalTransactionFactory.createTransaction();
			final SessionConfig sessionConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000005");

			if (logger.isDebugEnabled()) {
				logger.debug("AreaPublicaManager.criarUsuarioLumis - login:" + login + " nome:" + nome + " email:" + email + " senha:****");
			}

			try {
				transaction.begin();

				try {
					// verificar se o usuário existe no Portal
					final String userId = ManagerFactory.getUserManager().getUserIdByLogin(sessionConfig, login, transaction);

					// Se encontrou um usuário existente, atualizá-lo
					final UserConfig userConfig = ManagerFactory.getUserManager().get(sessionConfig, userId, transaction);

					userConfig.setEmail(email);
					userConfig.setLogin(login);
					userConfig.setPassword(senha);
					userConfig.setFirstName(nome);

					ManagerFactory.getUserManager().update(sessionConfig, userConfig, transaction);

				} catch (final PortalObjectNotFoundException e) {

					// Não encontrou no portal, criar um novo usuário
					final UserConfig userConfig = new UserConfig();

					userConfig.setEmail(email);
					userConfig.setLogin(login);
					userConfig.setPassword(senha);
					userConfig.setFirstName(nome);

					ManagerFactory.getUserManager().add(sessionConfig, userConfig, transaction);
				}

				// Committed only when the update or add returns normally; otherwise the finally
				// disposes the transaction without a commit.
				transaction.commit();

			} finally {
				// Impersonation ends before the transaction is disposed, the reverse of the order
				// used in criarContaUsuario.
				ManagerFactory.getAuthenticationManager().endImpersonation(sessionConfig);
				transaction.dispose();
			}
		} catch (final DaoException e) {
			logger.error("Erro ao criar usuário no lumis.", e);
			throw new PortalException("Ocorreu um erro ao criar seu usuário, por favor entre em contato com a " + "Central de Atendimento se o problema persistir.", e);
		}
	}

}
