package sai.service.avsvida;

/**
 * Beneficiário de um aviso de sinistro de vida. Todos os campos guardam o texto do
 * formulário como foi recebido, inclusive a data de nascimento; null indica campo ausente.
 */
public class Beneficiario
{

	/**
	 * Agência e conta chegam como "número-dígito", montadas pelo handler.
	 */
	private String agencia;
	private String bairro;
	private String banco;
	private String cep;
	private String cidade;
	private String contaCorrente;
	private String cpf;
	/**
	 * The submitted date text, printed as is in the mail.
	 */
	private String dataNasc;
	private String dddCom;
	private String dddRes;
	private String endereco;
	private String estadoCivil;
	private String foneCom;
	private String foneRes;
	private String nome;
	private String percentual;
	private String renda;
	private String uf;
	private String profissao;

	public Beneficiario()
	{
	}

	public String getAgencia()
	{
		return agencia;
	}

	public void setAgencia(String agencia)
	{
		this.agencia = agencia;
	}

	public String getBairro()
	{
		return bairro;
	}

	public void setBairro(String bairro)
	{
		this.bairro = bairro;
	}

	public String getBanco()
	{
		return banco;
	}

	public void setBanco(String banco)
	{
		this.banco = banco;
	}

	public String getCep()
	{
		return cep;
	}

	public void setCep(String cep)
	{
		this.cep = cep;
	}

	public String getCidade()
	{
		return cidade;
	}

	public void setCidade(String cidade)
	{
		this.cidade = cidade;
	}

	public String getContaCorrente()
	{
		return contaCorrente;
	}

	public void setContaCorrente(String contaCorrente)
	{
		this.contaCorrente = contaCorrente;
	}

	public String getCpf()
	{
		return cpf;
	}

	public void setCpf(String cpf)
	{
		this.cpf = cpf;
	}

	public String getDataNasc()
	{
		return dataNasc;
	}

	public void setDataNasc(String dataNasc)
	{
		this.dataNasc = dataNasc;
	}

	public String getDddCom()
	{
		return dddCom;
	}

	public void setDddCom(String dddCom)
	{
		this.dddCom = dddCom;
	}

	public String getDddRes()
	{
		return dddRes;
	}

	public void setDddRes(String dddRes)
	{
		this.dddRes = dddRes;
	}

	public String getEndereco()
	{
		return endereco;
	}

	public void setEndereco(String endereco)
	{
		this.endereco = endereco;
	}

	public String getEstadoCivil()
	{
		return estadoCivil;
	}

	public void setEstadoCivil(String estadoCivil)
	{
		this.estadoCivil = estadoCivil;
	}

	public String getFoneCom()
	{
		return foneCom;
	}

	public void setFoneCom(String foneCom)
	{
		this.foneCom = foneCom;
	}

	public String getFoneRes()
	{
		return foneRes;
	}

	public void setFoneRes(String foneRes)
	{
		this.foneRes = foneRes;
	}

	public String getNome()
	{
		return nome;
	}

	public void setNome(String nome)
	{
		this.nome = nome;
	}

	public String getPercentual()
	{
		return percentual;
	}

	public void setPercentual(String percentual)
	{
		this.percentual = percentual;
	}

	public String getRenda()
	{
		return renda;
	}

	public void setRenda(String renda)
	{
		this.renda = renda;
	}

	public String getUf()
	{
		return uf;
	}

	public void setUf(String uf)
	{
		this.uf = uf;
	}

	public String getProfissao()
	{
		return profissao;
	}

	public void setProfissao(String profissao)
	{
		this.profissao = profissao;
	}
}
