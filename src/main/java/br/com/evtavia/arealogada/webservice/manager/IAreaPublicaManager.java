package br.com.evtavia.arealogada.webservice.manager;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Contract for the public-area account operations; most methods return a ServiceReturn XML string
 * holding either an Errors node or a SuccessMessage and ResultData pair, so callers must inspect
 * the document rather than rely only on exceptions.
 */
public interface IAreaPublicaManager {
	
	/**
	 * Cria uma nova conta para um usuario na area logada da EvtaVia.
	 * @param cpfCnpj CPF ou CNPJ do usuario
	 * @param nome Nome completo
	 * @param email E-mail
	 * @param senha Senha
	 * @param dataNascimento Data de nascimento no formato dd/MM/yyyy
	 * @param cep CEP
	 * @param logradouro Logradouro
	 * @param numero Número
	 * @return Xml
	 * <br/><br/> 
	 * Exemplo de retorno: <br/>
	 * - Exceção: {@code <ServiceReturn><Errors><Error error=\"\" description=\"\" /></Errors></ServiceReturn>} <br/>
	 * - Consistência: {@code <ServiceReturn><Errors><Error id=\"\">Erro</Error>...<Error id=\"\">Erro</Error></Errors></ServiceReturn>} <br/>
	 * - Sucesso: {@code <ServiceReturn><SuccessMessage><Message>Mensagem de sucesso</Message></SuccessMessage><ResultData><responseCode>0|1|2</responseCode><senha>******</senha></ResultData></ServiceReturn>}
	 * <br/><br/>
	 * @throws PortalException
	 * @see #criarContaUsuario(String, String, String, String, String, String, String, String, String, String, String, String)
	 * @deprecated Usar <i>{@link #criarContaUsuario(String, String, String, String, String, String, String, String, String, String, String, String)}</i>
	 */
	@Deprecated
	public String criarContaUsuario(String cpfCnpj, String nome, String email, String senha, String dataNascimento, String cep, String logradouro, String numero) throws PortalException;
	
	/**
	 * Cria uma nova conta para um usuario na area logada da EvtaVia.
	 * @param cpfCnpj CPF do usuario
	 * @param nome Nome completo
	 * @param email E-mail
	 * @param senha Senha
	 * @param dataNascimento Data de nascimento no formato dd/MM/yyyy
	 * @param cep CEP
	 * @param logradouro Logradouro
	 * @param numero Número
	 * @param complemento Complemento (Opcional)
	 * @param bairro Bairro
	 * @param cidade Cidade
	 * @param uf UF
	 * @return Xml
	 * <br/><br/>
	 * Exemplo de retorno: <br/>
	 * - Exceção: {@code <ServiceReturn><Errors><Error error=\"\" description=\"\" /></Errors></ServiceReturn>} <br/>
	 * - Consistência: {@code <ServiceReturn><Errors><Error id=\"\">Erro</Error>...<Error id=\"\">Erro</Error></Errors></ServiceReturn>} <br/>
	 * - Sucesso: {@code <ServiceReturn><SuccessMessage><Message>Mensagem de sucesso</Message></SuccessMessage><ResultData><responseCode>0|1|2</responseCode><senha>******</senha></ResultData></ServiceReturn>}
	 * <br/><br/>
	 * @throws PortalException
	 */
	public String criarContaUsuario(String cpfCnpj, String nome, String email, String senha, String dataNascimento, String cep, String logradouro, String numero, String complemento, String bairro, String cidade, String uf) throws PortalException;

	/**
	 * Consolida o pre-cadastro de um usuario na area logada.
	 * @return Xml
	 * @throws PortalException
	 */
	public String consolidarPreCadastro(String cpfCnpj, String nome, String email, String senha, String dataNascimento, String cep, String logradouro, String numero, String complemento, String bairro, String cidade, String uf) throws PortalException;

	/**
	 * Recupera a senha de um usuario. 
	 * @param cpfCnpj CPF ou CNPJ do usuario
	 * @return Xml
	 * <br/><br/>
	 * Exemplo de retorno: <br/>
	 * - Exceção: {@code <ServiceReturn><Errors><Error error=\"\" description=\"\" /></Errors></ServiceReturn>} <br/>
	 * - Consistência: {@code <ServiceReturn><Errors><Error id=\"\">Erro</Error>...<Error id=\"\">Erro</Error></Errors></ServiceReturn>} <br/>
	 * - Sucesso: {@code <ServiceReturn><SuccessMessage><Message>Mensagem de sucesso</Message></SuccessMessage><ResultData><responseCode>0|1|2</responseCode><senha>******</senha></ResultData></ServiceReturn>}
	 * <br/><br/>
	 * @throws PortalException
	 */
	@Deprecated
	public String esqueciminhasenha(String cpfCnpj) throws PortalException;
	
	/**
	 * Obtem o nome de um segurado na apolice.
	 * @param codigoCia Codigo da cia da apolice.
	 * @param numeroApolice Numero da apolice.
	 * @return Nome completo
	 * <br/><br/>
	 * Exemplo de retorno: <br/>
	 * - Exceção: {@code <ServiceReturn><Errors><Error error=\"\" description=\"\" /></Errors></ServiceReturn>} <br/> 
	 * - Sucesso: {@code <ServiceReturn><SuccessMessage /><ResultData><nome>Nome do usuario</nome></ResultData></ServiceReturn>}
	 * <br/><br/>
	 * @throws PortalException
	 */
	public String obterNomeSegurado(String codigoCia, String numeroApolice) throws PortalException;
	
	/**
	 * Verifica se o usuario ja possui conta na area logada
	 * @param cpfCnpj CPF ou CNPJ do usuario
	 * @return Xml
	 * <br/><br/>
	 * Exemplo de retorno: <br/> 
	 * - Exceção: {@code <ServiceReturn><Errors><Error error=\"\" description=\"\" /></Errors></ServiceReturn>} <br/>
	 * - Sucesso: {@code <ServiceReturn><SuccessMessage /><ResultData><status>[null,I,C,E]</status><codigoPreCadastro>[null,codigo]</codigoPreCadastro></ResultData></ServiceReturn>} 
	 * <br/><br/>
	 * @throws PortalException
	 * @see #consolidarPreCadastro(String, String, String, String, String, String, String, String, String, String, String, String)
	 */
	public String verificarStatusPreCadastro(String cpfCnpj) throws PortalException;
	
	/**
	 * Obtem os dados de um pre-cadastro existente.<br/>
	 * Caso não seja possível determinar os dados do pré-cadastro, o esse método irá retornar <b>*</b> para o campo de <b>"CLAV_ENTR_ORIG"</b> <br/>
	 * @param cpfCnpj CPF ou CNPJ do Segurado
	 * @param codigoPreCadastro Código do pré-cadastro
	 * @return Xml
	 * <br/><br/>
	 * Exemplo de retorno: <br/> 
	 * - Exceção: {@code <ServiceReturn><Errors><Error error=\"\" description=\"\" /></Errors></ServiceReturn>} <br/>
	 * - Sucesso: {@code <ServiceReturn><SuccessMessage /><ResultData><field name=\"CARG_USUA\">N</field><field name=\"CLAV_ENTR_ORIG\"/><field name=\"CPF\">99999999901</field><field name=\"CDGO_SIST_ORIG\">299</field><field name=\"CDGO_PTCA_PREP_USUA\">V3</field><field name=\"NUME_SEQL_PCDT\">1</field><field name=\"CLAV_ORIG_SEQL\">0000000000</field><field name=\"CDGO_PTCA_ASSO_LOJA_CLUS\">V3_299</field><field name=\"NOME\">Nome Completo do Usuario</field><field name=\"BAIRRO\">Bairro</field><field name=\"CIDADE\">Cidade</field><field name=\"CEP\">00000000</field><field name=\"ENDERECO\">Endereço do Segurado</field><field name=\"EMAIL_2\">email2@dominio.example</field><field name=\"DDD_TELEFONE\">11</field><field name=\"NUME_TELEFONE\">12345678</field><field name=\"DDD_TLFE_COME\">11</field><field name=\"NUME_TLFE_COME\">12345678</field><field name=\"DDD_CELULAR\">11</field><field name=\"NUME_TLF_CELL\">98765432</field><field name=\"EMAIL_1\">email1@dominio.example</field><field name=\"DDD_FAX\">11</field><field name=\"NUME_FAX\">12345678</field><field name=\"DATA_NSCT\">01/01/1900</field><field name=\"NMRO_IDCE\">000000000</field><field name=\"NMRO_CPF\">99999999901</field><field name=\"TIPO_CLIE\">FISICO</field><field name=\"UF\">SP</field><field name=\"NUMERO\">12345</field><field name=\"COMPLEMENTO\"/><field name=\"SEXO\">Masculino</field><field name=\"MATR_FCDR\">1234567890</field><field name=\"DDD_TLFE_FAXS\"/><field name=\"NUME_TLFE_FXMG\"/></ResultData></ServiceReturn>}
	 * <br/><br/>
	 * @throws PortalException 
	 */
	public String obterDadosPreCadastro(String cpfCnpj, String codigoPreCadastro) throws PortalException;
	
	/**
	 * Obtém a lista de produtos
	 *  Obtém informações de produtos e marcas.
	 * @return Nó XML contendo os produtos na seguinte estrutura.
	 * <br/><br/>
	 *  Exemplo de retorno: <br/>
	 *  - Exceção: {@code <ServiceReturn><Errors><Error error=\"\" description=\"\" /></Errors></ServiceReturn>} <br/>
	 *  - Sucesso: {@code <ServiceReturn><SuccessMessage /><ResultData><item><descricao></descricao><sigla></sigla><texto></texto><patrocinador></patrocinador><loja></loja></item></ResultData></ServiceReturn>}
	 *  <br/><br/>
	 * @throws PortalException
	 */
	public Node[] listarProdutos() throws PortalException;
	
	/**
	 * Retorna as formas de contato disponíveis para um determinado CPF/CNPJ.
	 * @param cpfCnpj CPF / CNPJ
	 * @return Xml contendo dados do segurado
	 * <br/><br/>
	 *  Exemplo de retorno: <br/>
	 *  - Exceção: {@code <ServiceReturn><Errors><Error error=\"\" description=\"\" /></Errors></ServiceReturn>} <br/>
	 *  - Sucesso: {@code <ServiceReturn><SuccessMessage /><ResultData><email></email><sms></sms></ResultData></ServiceReturn>}
	 *  <br/><br/>
	 * @throws PortalException
	 */
	public String getOpcoesContato(String cpfCnpj) throws PortalException;
	
	/**
	 * Solicita uma confirmação para um usuário.
	 * @param cpfCnpj CPF / CNPJ
	 * @param canal Tipo de canal
	 * @return Xml 
	 * <br/><br/>
	 * Exemplo de retorno: <br/>
	 * - Exceção: {@code <ServiceReturn><Errors><Error error=\"\" description=\"\" /></Errors></ServiceReturn>} <br/>
	 * - Sucesso: {@code <ServiceReturn><SuccessMessage /><ResultData></ResultData></ServiceReturn>}
	 * <br/><br/>
	 * @throws PortalException
	 */
	public String enviarConfirmacao(String cpfCnpj, String canal) throws PortalException;
	
	/**
     * Altera a senha de um usuario.
     * @param cpfCnpj CPF / CNPJ
     * @param senhaAtual Senha atual do usuario
     * @param novaSenha Nova senha a ser alterada
     * @param confirmacaoSenha Confirmação da nova senha.
     * @return Xml 
     * <br/><br/>
     * Exemplo de retorno: <br/> 
     * - Exceção: {@code <ServiceReturn><Errors><Error error=\"\" description=\"\" /></Errors></ServiceReturn>} <br/>
     * - Consistência: {@code <ServiceReturn><Errors><Error id="">Erro</Error>...<Error id="">Erro</Error></Errors></ServiceReturn>} <br/>
     * - Sucesso: {@code <ServiceReturn><SuccessMessage /><ResultData></ResultData></ServiceReturn>}
     * <br/><br/>
     * @throws PortalException 
     */
    public String alterarSenha(String cpfCnpj, String senhaAtual, String novaSenha, String confirmacaoSenha) throws PortalException;
   
    /**
	 * Valida o código de confirmação
	 * @param cpfCnpj CPF / CNPJ
	 * @param codigoConfirmacao Código de confirmação
	 * @return Retorna o código da confirmação.
	 * @throws PortalException
	 */
	public String validarCodigoConfirmacao(String cpfCnpj, String codigoConfirmacao) throws PortalException;

	/**
	 * Obtem a critica contida no documento de retorno.
	 * @param doc Documento de retorno do serviço
	 * @return Texto da critica
	 * @throws UnexpectedException
	 */
	public String getCriticaString(Document doc) throws UnexpectedException;
}
