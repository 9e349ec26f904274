package sai.service.acompanhamentopublicacao;

/**
 * Responsável e área de um usuário, lidos de SASIN_RESPONSAVEIS pelo
 * AcompanhamentoPublicacaoDaoJdbc. O WorkflowHandler usa a área e o responsável no log de
 * transições e o e-mail do responsável como destinatário das notificações.
 */
public class ResponsavelConfig
{
	/**
	 * COD_ID da linha.
	 */
	private String id;
	/**
	 * Id do usuário do portal (COD_USUARIO).
	 */
	private String usuario;
	private String responsavel;
	/**
	 * Pode vir nulo; o WorkflowHandler então não avisa o responsável.
	 */
	private String emailResponsavel;
	private String area;

	public void setId(String id)
	{
		this.id = id;
	}

	public void setUsuario(String usuario)
	{
		this.usuario = usuario;
	}

	public String getResponsavel()
	{
		return responsavel;
	}

	public void setResponsavel(String responsavel)
	{
		this.responsavel = responsavel;
	}

	public String getEmailResponsavel()
	{
		return emailResponsavel;
	}

	public void setEmailResponsavel(String emailResponsavel)
	{
		this.emailResponsavel = emailResponsavel;
	}

	public String getArea()
	{
		return area;
	}

	public void setArea(String area)
	{
		this.area = area;
	}
}
