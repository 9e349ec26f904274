package sai.service.extratoconsolidado;

/**
 * Dados do formulário de solicitação de extrato consolidado, enviados por email pelo
 * ExtratoConsolidadoManager.
 */
public class ExtratoConsolidado
{

	private String nome;
	private String email;
	private String telefone;
	private String cpfCnpj;
	private String numTitulo;
	private String numProposta;
	private String comentario;

	public ExtratoConsolidado()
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

	public String getTelefone()
	{
		return telefone;
	}

	public void setTelefone(String telefone)
	{
		this.telefone = telefone;
	}

	public String getCpfCnpj()
	{
		return cpfCnpj;
	}

	public void setCpfCnpj(String cpfCnpj)
	{
		this.cpfCnpj = cpfCnpj;
	}

	public String getNumTitulo()
	{
		return numTitulo;
	}

	public void setNumTitulo(String numTitulo)
	{
		this.numTitulo = numTitulo;
	}

	public String getNumProposta()
	{
		return numProposta;
	}

	public void setNumProposta(String numProposta)
	{
		this.numProposta = numProposta;
	}

	public String getComentario()
	{
		return comentario;
	}

	public void setComentario(String comentario)
	{
		this.comentario = comentario;
	}
}
