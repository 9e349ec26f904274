package br.com.evtavia.arealogada.webservice.manager;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;

import org.w3c.dom.Node;

/**
 * Contract for the auto-insurance operations; results come back either as raw ServiceReturn XML
 * strings or as arrays of nodes already selected from ResultData.
 */
public interface IAutoManager {

	/**
	 * Consulta vistorias
	 * 
	 * @param codigoCia
	 * @param codigoUnidadeEmissora
	 * @param numeroApolice
	 * @return Xml contendo os postos de vistoria.
	 * @throws PortalException
	 */
	public String listarPostosVistoria(String codigoCia, String codigoUnidadeEmissora, String numeroApolice) throws PortalException;
	
	/**
	 * Lista as oficinas de acordo com os dados informados.
	 * @param codigoCia O codigo da cia. Obrigatório. Caso não possua, informar "0".
	 * @param codigoUnidadeEmissora Codigo da unidade emissora. Obrigatório. Caso não possua, informar "0"  
	 * @param numeroApolice Numero da apolice.
	 * @return Xml contendo as oficinas.
	 * <br/><br/>
	 *  Exemplo de retorno: <br/>
	 *  - Exceção: {@code <ServiceReturn><Errors><Error error="" description="" /></Errors></ServiceReturn>} <br/>
	 *  - Consistência de campos: {@code <ServiceReturn><Errors><Error error="" description="" /></Errors></ServiceReturn>} <br/>
	 *  - Sucesso: {@code <ServiceReturn><SuccessMessage /><ResultData><campoQualquer></campoQualquer></ResultData></ServiceReturn>}
	 *  <br/><br/>
	 *  - Exemplo de retorno com ResultData conforme resposta do serviço {@code <ResultData><Lista xmlns="">[+info]</Lista></ResultData>}
	 * @throws PortalException
	 */
	public String listarOficinas(String codigoCia, String codigoUnidadeEmissora, String numeroApolice) throws PortalException;
	
	/**
	 * @see ResidencialManager#listarSegundaViadeBoleto(String, String, String, String, String)
	 */
	public Node[] listarSegundaViadeBoleto(String cpfCnpf, String codigoCia, String codigoUnidadeEmissora, String numeroApolice, String siglaProduto) throws PortalException;
	
	/**
	 * Envia um fale conosco
	 * @param assunto Assunto do fale conosco
	 * @param Mensagem Mensagem do fale conosco
	 * @return Xml contendo o resultado do envio do fale conosco.
	 * <br/><br/>
	 * Exemplo de retorno: <br/>
	 * - Exceção: {@code <ServiceReturn><Errors><Error id="9" type="ErroGeral">...</Error></Errors></ServiceReturn>} <br/>
	 * - Sucesso: {@code <ServiceReturn><SuccessMessage /><ResultData><FaleConoscoResult>Mensagem enviada com sucesso.</FaleConoscoResult></ResultData></ServiceReturn>}
	 * <br/><br/>
	 * @throws UnexpectedException
	 */
	public String faleConosco(String assunto, String Mensagem) throws UnexpectedException;
	
	/**
	 * Lista o Kit do Segurado
	 * @param codigoCia
	 * @param codigoUnidadeEmissora
	 * @param numeroApolice
	 * @param cpfCnpj
	 * @return Nó {lista>itemarray>[campos]} 
	 * Exemplo do retorno:	
	 * <br/><br/>
	 * <b>- Sucesso: </b> 
	 * {@code <ResultData><lista><itemarray><dados>[dados do segurado]</dados><item>82</item><item>90</item><item>91</item><item>93</item></itemarray></lista></ResultData>} <br/>
	 * <b>- Alguma exceção: </b> 
	 * {@code <ResultData><description>mensagem de falha</description></ResultData>}			
	 * <br/><br/>
	 * @throws PortalException
	 * 
	 */
	public Node[] listaKitSegurado(String codigoCia, String codigoUnidadeEmissora, String numeroApolice, String cpfCnpj) throws PortalException;
	
	/**
	 * Método responsável por autenticar o segurado e retornar a recusa de endosso.
	 * @param String codigoCia
	 * @param String numeroApolice
	 * @return ResultData contendo a mensagem do serviço
	 * <br/><br/>
	 * <b>- Sucesso: </b> 
	 * {@code <ResultData>mensagem de retorno do serviço</ResultData>}
	 * <b>- Alguma exceção: </b> 
	 * {@code <ServiceReturn><Errors><Error error=\"\" description=\"\" /></Errors></ServiceReturn>} <br/>
	 * <br/><br/>
	 * @throws PortalException
	 */
	public String listarRecusaEndosso(String codigoCia, String numeroApolice) throws PortalException;
	
	
	/**
	 * Consultar Documento Sinistro Nac
	 * @param String codigoCia
	 * @param String  numeroSinistro
	 * @param String cpfCnpj
	 * @return ResultData contendo a mensagem do serviço
	 * <br/><br/>
	 * <b>- Sucesso: </b> 
	 * {@code <ServiceReturn><SuccessMessage /><ResultData><item><linkDocum>cpfCnpj</linkDocum><nomeArqu>BO000000000000.pdf</nomeArqu></item></ResultData></ServiceReturn>}
	 * <b>- Alguma exceção: </b> 
	 * {@code <ServiceReturn><Errors><Error error=\"\" description=\"\" /></Errors></ServiceReturn>} <br/>
	 * @throws PortalException
	 * 
	 */
	public Node[] listarDocumentoSinistroNAC(String codigoCia, String numeroSinistro, String cpfCnpj) throws PortalException;
	
	/**
	 * Consulta o Acompanhamento do sinistro NAC
	 * @param String codigoCia
	 * @param String codigoUnidadeEmissora
	 * @param String numeroSinistro
	 * @param String cpfCnpj
	 * @param String numeroApolice
	 * @return ServiceReturn contendo a mensagem do serviço
	 * <br/><br/>
	 * <b>- Sucesso: </b> 
	 * {@code <ServiceReturn><SuccessMessage /><ResultData><responseBase><item><linkDocum>[dados AcompanhamentoSinistro]</linkDocum></item><responseSinis>[dados do sinistro]</responseSinis></responseBase><responseSinis>[dados do sinistro]</responseSinis></ResultData></ServiceReturn>}
	 * 
	 * <b>- Alguma exceção: </b> 
	 * {@code <ServiceReturn><Errors><Error error=\"\" description=\"\" /></Errors></ServiceReturn>} <br/>
	 * <br/><br/>
	 * @throws PortalException
	 */
	public String consultarAcompanhamentoSinistroNAC(String codigoCia, String codigoUnidadeEmissora, String numeroSinistro, String cpfCnpj, String numeroApolice) throws PortalException;
	
	
	/**
	 * consultar Parcelas
	 * @param String codigoCia
	 * @param String codigoUnidadeEmissora
	 * @param String numeroApolice
	 * @param String cpfCnpj
	 * @param String numeroEndosso
	 * @return ResultData contendo a mensagem do serviço
	 * <br/><br/>
	 * <b>- Sucesso: </b> 
	 * {@code <ResultData><item><RES_COBRANCA_SERVICO><NUMERO_PARCELA>1</NUMERO_PARCELA><ESTADO_PARCELA>85</ESTADO_PARCELA><DESC_ESTADO_PARCELA>Pago com atraso estornado.</DESC_ESTADO_PARCELA><DATA_VENCIMENTO>05-03-2014</DATA_VENCIMENTO><DATA_SITUACAO>11-03-2014</DATA_SITUACAO></RES_COBRANCA_SERVICO></item></ResultData>}
	 * <b>- Alguma exceção: </b> 
	 * {@code <ServiceReturn><Errors><Error error=\"\" description=\"\" /></Errors></ServiceReturn>} <br/>
	 * <br/><br/> 
	 * @throws PortalException
	 */
	public Node[] consultarParcelas(String codigoCia, String codigoUnidadeEmissora, String numeroApolice, String cpfCnpj, String numeroEndosso) throws PortalException;
	
	/**
	 * Lista o historico de pagamentos da apolice.
	 * @param codigoCia
	 * @param codigoUnidadeEmissora
	 * @param numeroApolice
	 * @return Nós com o historico de pagamentos.
	 * @throws PortalException
	 */
	public Node[] listarHistoricoPagamentos(String codigoCia, String codigoUnidadeEmissora, String numeroApolice) throws PortalException;
	
	/**
	 * Lista a ficha de compensacao.
	 * @param codigoCia Codigo da cia.
	 * @param numeroApolice Numero da apolice.
	 * @return Nós com os campos do nó ResultData.
	 * <br/><br/>
	 * Exemplo de retorno: <br/> 
	 * - Exceção: {@code <ServiceReturn><Errors><Error error=\"\" description=\"\" /></Errors></ServiceReturn>} <br/>
	 * - Consistência: {@code <ServiceReturn><Errors><Error error=\"0\">...</Error></Errors></ServiceReturn>} <br/>
	 * - Consistência: {@code <ServiceReturn><Errors><Error description=\"\" identifier=\"\"></Error></Errors></ServiceReturn>} <br/>
	 * - Sucesso: {@code <ServiceReturn><ResultData><InfoFichaCompensacao><Item><NumeroNota>[numero]</NumeroNota><Nome>[nome]</Nome><Endereco>[endereco]</Endereco><Cep>[cep]</Cep><Cidade>[cidade]</Cidade><UF>[uf]</UF><LinhaDigital1>[linha digitavel]</LinhaDigital1><LinhaDigital2>[linha digitavel]</LinhaDigital2><LinhaDigital3>[linha digitavel]</LinhaDigital3><CodigoBarra>[codigo de barras]</CodigoBarra><Vencimento>dd-MM-yyyy</Vencimento><ValorPagamentoEndosso>[valor]</ValorPagamentoEndosso></Item></InfoFichaCompensacao></ResultData></ServiceReturn>}
	 * <br/><br/>
	 * @throws PortalException
	 */
	public Node[] listarFichaCompensacaoAuto(String codigoCia, String numeroApolice) throws PortalException;

	/**
	 * Obtem as informações do CCC solicitado.
	 * @param codigoCia O codigo da cia. Obrigatório. Caso não possua, informar "0".
	 * @param numeroApolice Numero da apolice.
	 * @param dataIniVigenciaApolice    Data Inicio Vigencia Apolice
	 * @param DataFimVigenciaApolice    Data Fim Vigencia Apolice   
	 * @param numeroVaga    Numero Vaga data
	 * @param numeroProposta    Numero Proposta
	 * @param codigoShada   Codigo Shada
	 * @param anoFabricacao Ano Fabricacao
	 * @param numeroChassis Numero Chassis
	 * @param anoModeloVeiculo  Ano Modelo Veiculo
	 * @param descricaoTipoUso  Descricao Tipo Uso  
	 * @param codigoCategoriaUso    Codigo Categoria Uso
	 * @param nomePropriteario  Nome Propriteario
	 * @param tipoCliente   Tipo Cliente 
	 * @param cpfCnpj   Cpf Cnpj
	 * @return Mensagem de retorno.
	 * <br/><br/>
	 * Exemplo de retorno: <br/>
	 *  - Exceção: {@code <ServiceReturn><Errors><Error error=\"\" description=\"\" /></Errors></ServiceReturn>} <br/>
	 *  - Consistência de campos: {@code <ServiceReturn><Errors><Error id=\"field\">...</Error></Errors></ServiceReturn>} <br/>
	 *  - Sucesso: {@code <ServiceReturn><SuccessMessage /><ResultData><campoQualquer></campoQualquer></ResultData></ServiceReturn>}
	 *  <br/><br/>
	 * @throws PortalException
	 */
	public String consultarInfoCCC(String codigoCia, String numeroApolice, String dataIniVigenciaApolice, String DataFimVigenciaApolice, String numeroVaga, String numeroProposta, String codigoShada, String anoFabricacao, String numeroChassis, String anoModeloVeiculo, String descricaoTipoUso, String codigoCategoriaUso,String nomePropriteario,String tipoCliente,String cpfCnpj) throws PortalException;
}
