package sai.service.projetosincentivados;

/**
 * Dados do formulário de projetos incentivados, enviados por email pelo
 * ProjetosIncentivadosManager.
 */
public class ProjetosIncentivados
{

	private String nomeProponente;
	private String cpfCnpj;
	private String endereco;
	private String cep;
	private String estado;
	private String cidade;
	private String telefone;
	private String email;
	private String anoRealizacao;
	private String valorAporte;
	/**
	 * The four law flags hold the display text "Sim" or "Não" set by the handler.
	 */
	private String aprovLeiIncentivo;
	private String leiFederalEsporte;
	private String leiMunicipalCultura;
	private String leiFederalCultura;
	private String art18DOU;
	private String art26DOU;
	private String descProjeto;
	private String localRealizacao;

	public ProjetosIncentivados()
	{
	}

	public String getNomeProponente()
	{
		return nomeProponente;
	}

	public void setNomeProponente(String nomeProponente)
	{
		this.nomeProponente = nomeProponente;
	}

	public String getCpfCnpj()
	{
		return cpfCnpj;
	}

	public void setCpfCnpj(String cpfCnpj)
	{
		this.cpfCnpj = cpfCnpj;
	}

	public String getEndereco()
	{
		return endereco;
	}

	public void setEndereco(String endereco)
	{
		this.endereco = endereco;
	}

	public String getCep()
	{
		return cep;
	}

	public void setCep(String cep)
	{
		this.cep = cep;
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

	public String getTelefone()
	{
		return telefone;
	}

	public void setTelefone(String telefone)
	{
		this.telefone = telefone;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getAnoRealizacao()
	{
		return anoRealizacao;
	}

	public void setAnoRealizacao(String anoRealizacao)
	{
		this.anoRealizacao = anoRealizacao;
	}

	public String getValorAporte()
	{
		return valorAporte;
	}

	public void setValorAporte(String valorAporte)
	{
		this.valorAporte = valorAporte;
	}

	public String getAprovLeiIncentivo()
	{
		return aprovLeiIncentivo;
	}

	public void setAprovLeiIncentivo(String aprovLeiIncentivo)
	{
		this.aprovLeiIncentivo = aprovLeiIncentivo;
	}

	public String getLeiFederalEsporte()
	{
		return leiFederalEsporte;
	}

	public void setLeiFederalEsporte(String leiFederalEsporte)
	{
		this.leiFederalEsporte = leiFederalEsporte;
	}

	public String getLeiMunicipalCultura()
	{
		return leiMunicipalCultura;
	}

	public void setLeiMunicipalCultura(String leiMunicipalCultura)
	{
		this.leiMunicipalCultura = leiMunicipalCultura;
	}

	public String getLeiFederalCultura()
	{
		return leiFederalCultura;
	}

	public void setLeiFederalCultura(String leiFederalCultura)
	{
		this.leiFederalCultura = leiFederalCultura;
	}

	public String getArt18DOU()
	{
		return art18DOU;
	}

	public void setArt18DOU(String art18DOU)
	{
		this.art18DOU = art18DOU;
	}

	public String getArt26DOU()
	{
		return art26DOU;
	}

	public void setArt26DOU(String art26DOU)
	{
		this.art26DOU = art26DOU;
	}

	public String getDescProjeto()
	{
		return descProjeto;
	}

	public void setDescProjeto(String descProjeto)
	{
		this.descProjeto = descProjeto;
	}

	public String getLocalRealizacao()
	{
		return localRealizacao;
	}

	public void setLocalRealizacao(String localRealizacao)
	{
		this.localRealizacao = localRealizacao;
	}
}
