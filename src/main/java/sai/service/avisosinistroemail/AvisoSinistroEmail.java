/*
 * Holds the data of a claim notice sent by email as a plain mutable bean, with a type code, a send
 * date and address, and then groups of fields for the insured, the requester, the contact and
 * broker, the coverages, a third party and the claim itself. Each private field has a getter and a
 * setter that read or assign it directly, with no validation, copying or derived values. Reference
 * fields start as null and primitive fields start at zero or false until they are set.
 */
package sai.service.avisosinistroemail;

import java.util.Date;

/**
 * 
 * Dados do formulário de aviso de sinistro por email
 * 
 */
public class AvisoSinistroEmail 
{
    /**
     * The three type codes are 1, 2 and 3. Nothing checks tipo against them, so setTipo accepts
     * any byte, and a new instance holds 0, which matches none of them.
     */
    public static final byte EMPRESA = 1;
    public static final byte CONDOMINIO = 2;
    public static final byte CASA = 3;
	
	/**
	 * A byte, the same type as the tipo argument that AvisoSinistroEmailDaoJdbc.addAvisoSinistro
	 * writes with setByte.
	 */
	private byte tipo;
	
	/**
	 * These match the Date and String arguments of AvisoSinistroEmailDaoJdbc.addAvisoSinistro.
	 * That method calls getTime on the date, so a null date passed there fails inside the DAO and
	 * is rethrown as UnexpectedException.
	 */
	private Date dataEnvio;
	private String email;
    
	/**
	 * Insured person group. cnpj and cpf are kept side by side as Strings, and the class requires
	 * neither, one or both to be set.
	 */
	private String nomeSegurado;
    private String cnpj;
    private String cpf;
    private String numeroApolice;
    /**
     * Each phone is split into an area code field and a number field. As Integer, each holds a
     * whole number up to 2,147,483,647, or null when not given, so 98765-4321 must be passed as
     * 987654321 with no separator.
     */
    private Integer dddResSegurado1;
    private Integer telefoneResSegurado1;
    private Integer dddResSegurado2;
    private Integer telefoneResSegurado2;
    private Integer dddCelSegurado;
	private Integer telefoneCelSegurado;
    private Integer dddComercSegurado;
	private Integer telefoneComercSegurado;
    /**
     * Extension of the commercial phone; it stays null when there is none.
     */
    private Integer ramalComercSegurado;				
    private String emailResidSegurado;
    private String emailComercSegurado;
    
    /**
     * Requester group, which is separate from the insured; the relation to the insured is free
     * text rather than a code.
     */
    private String nomeSolicitante;
    private String relacaoSolicitanteSegurado;			
    private Integer dddSolicitante1;
    private Integer telefoneSolicitante1;
    private Integer dddSolicitante2;
    private Integer telefoneSolicitante2;
    /**
     * The fax uses the same split into area code and number as the phones above.
     */
    private Integer dddFaxSolicitante;
	private Integer faxSolicitante;
	
    /**
     * Contact and broker group. Two broker names are kept, but only the first has area code and
     * phone fields.
     */
    private String contatoCom;
    private String nomeCorretor;
    private Integer dddCorretor;
	private Integer telefoneCorretor;
    private String nomeCorretor2;
    /**
     * Both dates are stored as the given object. Date is mutable, and the getters return the same
     * reference, so a change made through either side also changes this bean.
     */
    private Date dataContratacao;
    private Date dataInicioVigencia;
    private String numeroProposta;						

    /**
     * The array is stored and returned as the same reference with no copy. It is null until set,
     * and changes a caller makes to its elements are seen by this bean.
     */
    private String[] garantias;

    /**
     * Third party group, with its own address fields alongside those of the claim below.
     */
    private String nomeTerceiro;
    private Integer dddTerceiro;
    private Integer telefoneTerceiro;
    private String enderecoTerceiro;
    private String bairroTerceiro;
    private String cidadeTerceiro;
    private String ufTerceiro;
    private String danosTerceiro;
    /**
     * Whole numbers only, since this is an Integer; no unit or currency appears in this class.
     */
    private Integer prejuizoTerceiro;
    /**
     * A primitive boolean, so it reads false until set. It is not tied to outroTerceiro, which can
     * hold text while this flag is false.
     */
    private boolean existeOutroTerceiro;
    private String outroTerceiro;

	/**
	 * Claim group: the date, place, description and loss of the event itself.
	 */
	private Date dataSinistro;
    private String enderecoSinistro;					
    private String bairroSinistro;
    private String cidadeSinistro;
    private String ufSinistro;
    private String descricaoSinistro;
    /**
     * A whole number like prejuizoTerceiro, and null until it is set.
     */
    private Integer prejuizoSinistro;

	public byte getTipo() 
	{
		return tipo;
	}

	/**
	 * Accepts any byte value, including values outside EMPRESA, CONDOMINIO and CASA.
	 */
	public void setTipo(byte tipo) 
	{
		this.tipo = tipo;
	}

	public Date getDataEnvio() 
	{
		return dataEnvio;
	}

	/**
	 * Keeps the caller's Date object itself, so later changes to that object change the send date
	 * held here.
	 */
	public void setDataEnvio(Date dataEnvio) 
	{
		this.dataEnvio = dataEnvio;
	}

	public String getEmail() 
	{
		return email;
	}

	public void setEmail(String email) 
	{
		this.email = email;
	}

	public String getNomeSegurado() 
	{
		return nomeSegurado;
	}

	public void setNomeSegurado(String nomeSegurado) 
	{
		this.nomeSegurado = nomeSegurado;
	}

	public String getCnpj() 
	{
		return cnpj;
	}

	public void setCnpj(String cnpj) 
	{
		this.cnpj = cnpj;
	}

	public String getCpf() 
	{
		return cpf;
	}

	public void setCpf(String cpf) 
	{
		this.cpf = cpf;
	}

	public String getNumeroApolice() 
	{
		return numeroApolice;
	}

	public void setNumeroApolice(String numeroApolice) 
	{
		this.numeroApolice = numeroApolice;
	}

	public Integer getDddResSegurado1() 
	{
		return dddResSegurado1;
	}

	public void setDddResSegurado1(Integer dddResSegurado1) 
	{
		this.dddResSegurado1 = dddResSegurado1;
	}

	public Integer getTelefoneResSegurado1() 
	{
		return telefoneResSegurado1;
	}

	public void setTelefoneResSegurado1(Integer telefoneResSegurado1) 
	{
		this.telefoneResSegurado1 = telefoneResSegurado1;
	}

	public Integer getDddResSegurado2() 
	{
		return dddResSegurado2;
	}

	public void setDddResSegurado2(Integer dddResSegurado2) 
	{
		this.dddResSegurado2 = dddResSegurado2;
	}

	public Integer getTelefoneResSegurado2() 
	{
		return telefoneResSegurado2;
	}

	public void setTelefoneResSegurado2(Integer telefoneResSegurado2) 
	{
		this.telefoneResSegurado2 = telefoneResSegurado2;
	}

	public Integer getDddCelSegurado() 
	{
		return dddCelSegurado;
	}

	public void setDddCelSegurado(Integer dddCelSegurado) 
	{
		this.dddCelSegurado = dddCelSegurado;
	}

	public Integer getTelefoneCelSegurado() 
	{
		return telefoneCelSegurado;
	}

	public void setTelefoneCelSegurado(Integer telefoneCelSegurado) 
	{
		this.telefoneCelSegurado = telefoneCelSegurado;
	}

	public Integer getDddComercSegurado() 
	{
		return dddComercSegurado;
	}

	public void setDddComercSegurado(Integer dddComercSegurado) 
	{
		this.dddComercSegurado = dddComercSegurado;
	}

	public Integer getTelefoneComercSegurado() 
	{
		return telefoneComercSegurado;
	}

	public void setTelefoneComercSegurado(Integer telefoneComercSegurado) 
	{
		this.telefoneComercSegurado = telefoneComercSegurado;
	}

	public Integer getRamalComercSegurado() 
	{
		return ramalComercSegurado;
	}

	public void setRamalComercSegurado(Integer ramalComercSegurado) 
	{
		this.ramalComercSegurado = ramalComercSegurado;
	}

	public String getEmailResidSegurado() 
	{
		return emailResidSegurado;
	}

	public void setEmailResidSegurado(String emailResidSegurado) 
	{
		this.emailResidSegurado = emailResidSegurado;
	}

	public String getEmailComercSegurado() 
	{
		return emailComercSegurado;
	}

	public void setEmailComercSegurado(String emailComercSegurado) 
	{
		this.emailComercSegurado = emailComercSegurado;
	}

	public String getNomeSolicitante() 
	{
		return nomeSolicitante;
	}

	public void setNomeSolicitante(String nomeSolicitante) 
	{
		this.nomeSolicitante = nomeSolicitante;
	}

	public String getRelacaoSolicitanteSegurado() 
	{
		return relacaoSolicitanteSegurado;
	}

	public void setRelacaoSolicitanteSegurado(String relacaoSolicitanteSegurado) 
	{
		this.relacaoSolicitanteSegurado = relacaoSolicitanteSegurado;
	}

	public Integer getDddSolicitante1() 
	{
		return dddSolicitante1;
	}

	public void setDddSolicitante1(Integer dddSolicitante1) 
	{
		this.dddSolicitante1 = dddSolicitante1;
	}

	public Integer getTelefoneSolicitante1() 
	{
		return telefoneSolicitante1;
	}

	public void setTelefoneSolicitante1(Integer telefoneSolicitante1) 
	{
		this.telefoneSolicitante1 = telefoneSolicitante1;
	}

	public Integer getDddSolicitante2() 
	{
		return dddSolicitante2;
	}

	public void setDddSolicitante2(Integer dddSolicitante2) 
	{
		this.dddSolicitante2 = dddSolicitante2;
	}

	public Integer getTelefoneSolicitante2() 
	{
		return telefoneSolicitante2;
	}

	public void setTelefoneSolicitante2(Integer telefoneSolicitante2) 
	{
		this.telefoneSolicitante2 = telefoneSolicitante2;
	}

	public Integer getDddFaxSolicitante() 
	{
		return dddFaxSolicitante;
	}

	public void setDddFaxSolicitante(Integer dddFaxSolicitante) 
	{
		this.dddFaxSolicitante = dddFaxSolicitante;
	}

	public Integer getFaxSolicitante() 
	{
		return faxSolicitante;
	}

	public void setFaxSolicitante(Integer faxSolicitante) 
	{
		this.faxSolicitante = faxSolicitante;
	}

	public String getContatoCom() 
	{
		return contatoCom;
	}

	public void setContatoCom(String contatoCom) 
	{
		this.contatoCom = contatoCom;
	}

	public String getNomeCorretor() 
	{
		return nomeCorretor;
	}

	public void setNomeCorretor(String nomeCorretor) 
	{
		this.nomeCorretor = nomeCorretor;
	}

	public Integer getDddCorretor() 
	{
		return dddCorretor;
	}

	public void setDddCorretor(Integer dddCorretor) 
	{
		this.dddCorretor = dddCorretor;
	}

	public Integer getTelefoneCorretor() 
	{
		return telefoneCorretor;
	}

	public void setTelefoneCorretor(Integer telefoneCorretor) 
	{
		this.telefoneCorretor = telefoneCorretor;
	}

	public String getNomeCorretor2() 
	{
		return nomeCorretor2;
	}

	public void setNomeCorretor2(String nomeCorretor2) 
	{
		this.nomeCorretor2 = nomeCorretor2;
	}

	/**
	 * Returns the stored Date itself, so a caller that changes it also changes this bean.
	 */
	public Date getDataContratacao() 
	{
		return dataContratacao;
	}

	public void setDataContratacao(Date dataContratacao) 
	{
		this.dataContratacao = dataContratacao;
	}

	public Date getDataInicioVigencia() 
	{
		return dataInicioVigencia;
	}

	public void setDataInicioVigencia(Date dataInicioVigencia) 
	{
		this.dataInicioVigencia = dataInicioVigencia;
	}

	public String getNumeroProposta() 
	{
		return numeroProposta;
	}

	public void setNumeroProposta(String numeroProposta) 
	{
		this.numeroProposta = numeroProposta;
	}

	/**
	 * Returns the internal array itself, so writing to its elements changes the coverages held
	 * here.
	 */
	public String[] getGarantias() 
	{
		return garantias;
	}

	/**
	 * Stores the caller's array reference; a null argument clears the coverages back to null.
	 */
	public void setGarantias(String[] garantias) 
	{
		this.garantias = garantias;
	}

	public String getNomeTerceiro() 
	{
		return nomeTerceiro;
	}

	public void setNomeTerceiro(String nomeTerceiro) 
	{
		this.nomeTerceiro = nomeTerceiro;
	}

	public Integer getDddTerceiro() 
	{
		return dddTerceiro;
	}

	public void setDddTerceiro(Integer dddTerceiro) 
	{
		this.dddTerceiro = dddTerceiro;
	}

	public Integer getTelefoneTerceiro() 
	{
		return telefoneTerceiro;
	}

	public void setTelefoneTerceiro(Integer telefoneTerceiro) 
	{
		this.telefoneTerceiro = telefoneTerceiro;
	}

	public String getEnderecoTerceiro() 
	{
		return enderecoTerceiro;
	}

	public void setEnderecoTerceiro(String enderecoTerceiro) 
	{
		this.enderecoTerceiro = enderecoTerceiro;
	}

	public String getBairroTerceiro() 
	{
		return bairroTerceiro;
	}

	public void setBairroTerceiro(String bairroTerceiro) 
	{
		this.bairroTerceiro = bairroTerceiro;
	}

	public String getCidadeTerceiro() 
	{
		return cidadeTerceiro;
	}

	public void setCidadeTerceiro(String cidadeTerceiro) 
	{
		this.cidadeTerceiro = cidadeTerceiro;
	}

	public String getUfTerceiro() 
	{
		return ufTerceiro;
	}

	public void setUfTerceiro(String ufTerceiro) 
	{
		this.ufTerceiro = ufTerceiro;
	}

	public String getDanosTerceiro() 
	{
		return danosTerceiro;
	}

	public void setDanosTerceiro(String danosTerceiro) 
	{
		this.danosTerceiro = danosTerceiro;
	}

	public Integer getPrejuizoTerceiro() 
	{
		return prejuizoTerceiro;
	}

	public void setPrejuizoTerceiro(Integer prejuizoTerceiro) 
	{
		this.prejuizoTerceiro = prejuizoTerceiro;
	}

	/**
	 * Named with "is" because the field is a primitive boolean, following the JavaBeans getter
	 * convention that bean tools use to find the property.
	 */
	public boolean isExisteOutroTerceiro() 
	{
		return existeOutroTerceiro;
	}

	public void setExisteOutroTerceiro(boolean existeOutroTerceiro) 
	{
		this.existeOutroTerceiro = existeOutroTerceiro;
	}

	public String getOutroTerceiro() 
	{
		return outroTerceiro;
	}

	public void setOutroTerceiro(String outroTerceiro) 
	{
		this.outroTerceiro = outroTerceiro;
	}

	public Date getDataSinistro() 
	{
		return dataSinistro;
	}

	public void setDataSinistro(Date dataSinistro) 
	{
		this.dataSinistro = dataSinistro;
	}

	public String getEnderecoSinistro() 
	{
		return enderecoSinistro;
	}

	public void setEnderecoSinistro(String enderecoSinistro) 
	{
		this.enderecoSinistro = enderecoSinistro;
	}

	public String getBairroSinistro() 
	{
		return bairroSinistro;
	}

	public void setBairroSinistro(String bairroSinistro) 
	{
		this.bairroSinistro = bairroSinistro;
	}

	public String getCidadeSinistro() 
	{
		return cidadeSinistro;
	}

	public void setCidadeSinistro(String cidadeSinistro) 
	{
		this.cidadeSinistro = cidadeSinistro;
	}

	public String getUfSinistro() 
	{
		return ufSinistro;
	}

	public void setUfSinistro(String ufSinistro) 
	{
		this.ufSinistro = ufSinistro;
	}

	public String getDescricaoSinistro() 
	{
		return descricaoSinistro;
	}

	public void setDescricaoSinistro(String descricaoSinistro) 
	{
		this.descricaoSinistro = descricaoSinistro;
	}

	public Integer getPrejuizoSinistro() 
	{
		return prejuizoSinistro;
	}

	public void setPrejuizoSinistro(Integer prejuizoSinistro) 
	{
		this.prejuizoSinistro = prejuizoSinistro;
	}
}
