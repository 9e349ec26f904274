package sai.service.acompanhamentopublicacao;

import java.sql.Timestamp;

/**
 * Uma linha do log de transições de workflow (SASIN_TRANSICOES_LOG), montada pelo
 * WorkflowHandler e gravada pelo AcompanhamentoPublicacaoDaoJdbc. Os setters não validam nem
 * copiam os valores.
 */
public class TransicaoConfig
{
	private String id;
	/**
	 * Id do usuário que executou a transição.
	 */
	private String usuarioId;
	/**
	 * Login do usuário, ou "Transição Automática" para o usuário de sistema.
	 */
	private String usuario;
	private String emailUsuario;
	private String responsavel;
	private String area;
	private String transicaoId;
	private String transicao;
	private String estadoInicial;
	private String estadoFinal;
	private String contentLocaleId;
	private String itemId;
	private String primaryName;
	private String serviceInstanceName;
	private String serviceInstanceId;
	/**
	 * Caminho amigável do canal da instância de serviço.
	 */
	private String serviceInstancePath;
	/**
	 * Momento da transição; ordena o log na busca da última transição.
	 */
	private Timestamp data;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getUsuarioId()
	{
		return usuarioId;
	}

	public void setUsuarioId(String usuarioId)
	{
		this.usuarioId = usuarioId;
	}

	public String getUsuario()
	{
		return usuario;
	}

	public void setUsuario(String usuario)
	{
		this.usuario = usuario;
	}

	public String getEmailUsuario()
	{
		return emailUsuario;
	}

	public void setEmailUsuario(String emailUsuario)
	{
		this.emailUsuario = emailUsuario;
	}

	public String getResponsavel()
	{
		return responsavel;
	}

	public void setResponsavel(String responsavel)
	{
		this.responsavel = responsavel;
	}

	public String getArea()
	{
		return area;
	}

	public void setArea(String area)
	{
		this.area = area;
	}

	public String getTransicaoId()
	{
		return transicaoId;
	}

	public void setTransicaoId(String transicaoId)
	{
		this.transicaoId = transicaoId;
	}

	public String getTransicao()
	{
		return transicao;
	}

	public void setTransicao(String transicao)
	{
		this.transicao = transicao;
	}

	public String getEstadoInicial()
	{
		return estadoInicial;
	}

	public void setEstadoInicial(String estadoInicial)
	{
		this.estadoInicial = estadoInicial;
	}

	public String getEstadoFinal()
	{
		return estadoFinal;
	}

	public void setEstadoFinal(String estadoFinal)
	{
		this.estadoFinal = estadoFinal;
	}

	public String getContentLocaleId()
	{
		return contentLocaleId;
	}

	public void setContentLocaleId(String contentLocaleId)
	{
		this.contentLocaleId = contentLocaleId;
	}

	public String getItemId()
	{
		return itemId;
	}

	public void setItemId(String itemId)
	{
		this.itemId = itemId;
	}

	public String getPrimaryName()
	{
		return primaryName;
	}

	public void setPrimaryName(String primaryName)
	{
		this.primaryName = primaryName;
	}

	public String getServiceInstanceName()
	{
		return serviceInstanceName;
	}

	public void setServiceInstanceName(String serviceInstanceName)
	{
		this.serviceInstanceName = serviceInstanceName;
	}

	public String getServiceInstanceId()
	{
		return serviceInstanceId;
	}

	public void setServiceInstanceId(String serviceInstanceId)
	{
		this.serviceInstanceId = serviceInstanceId;
	}

	public String getServiceInstancePath()
	{
		return serviceInstancePath;
	}

	public void setServiceInstancePath(String serviceInstancePath)
	{
		this.serviceInstancePath = serviceInstancePath;
	}

	public Timestamp getData()
	{
		return data;
	}

	public void setData(Timestamp data)
	{
		this.data = data;
	}
}
