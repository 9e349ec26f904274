package sai.service.atualizacaocadastral;

import java.util.Date;

/**
 * Dados do formulário de atualização cadastral, enviados por email pelo
 * AtualizacaoCadastralManager. Os setters não validam nem copiam os valores.
 */
public class AtualizacaoCadastral
{

	private String nome;
	private String email;
	private String tituloProposta;
	/**
	 * Nome a ser gravado; nome guarda o nome atual do segurado.
	 */
	private String nomeNovo;
	private String endereco;
	private String bairro;
	private String referencia;
	private String estado;
	private String cidade;
	private String cep;
	private String telefone;
	private String cpf;
	/**
	 * Kept by reference, without a copy. The manager formats it without a null check.
	 */
	private Date dataNascimento;

	public AtualizacaoCadastral()
	{
	}

	public String getNome()
	{
		return nome;
	}

	public void setNome(String nome)
	{
		this.nome = nome;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getTituloProposta()
	{
		return tituloProposta;
	}

	public void setTituloProposta(String tituloProposta)
	{
		this.tituloProposta = tituloProposta;
	}

	public String getNomeNovo()
	{
		return nomeNovo;
	}

	public void setNomeNovo(String nomeNovo)
	{
		this.nomeNovo = nomeNovo;
	}

	public String getEndereco()
	{
		return endereco;
	}

	public void setEndereco(String endereco)
	{
		this.endereco = endereco;
	}

	public String getBairro()
	{
		return bairro;
	}

	public void setBairro(String bairro)
	{
		this.bairro = bairro;
	}

	public String getReferencia()
	{
		return referencia;
	}

	public void setReferencia(String referencia)
	{
		this.referencia = referencia;
	}

	public String getEstado()
	{
		return estado;
	}

	public void setEstado(String estado)
	{
		this.estado = estado;
	}

	public String getCidade()
	{
		return cidade;
	}

	public void setCidade(String cidade)
	{
		this.cidade = cidade;
	}

	public String getCep()
	{
		return cep;
	}

	public void setCep(String cep)
	{
		this.cep = cep;
	}

	public String getTelefone()
	{
		return telefone;
	}

	public void setTelefone(String telefone)
	{
		this.telefone = telefone;
	}

	public String getCpf()
	{
		return cpf;
	}

	public void setCpf(String cpf)
	{
		this.cpf = cpf;
	}

	public Date getDataNascimento()
	{
		return dataNascimento;
	}

	public void setDataNascimento(Date dataNascimento)
	{
		this.dataNascimento = dataNascimento;
	}
}
