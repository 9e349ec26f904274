package nac.service.campanhapublicitaria;

/**
 * Campanha publicitária de um arquivo: COD_ID, NME_TITULO e DSC_INTRODUCAO de
 * SASNAC_CAMPANHA_PUBL, lidos pelo CampanhaPublicitariaDaoJdbc e copiados pelo post-load processor
 * para as colunas CAMP.* de cada arquivo. Os valores não mudam depois de criado.
 */
public class CampanhaPublicitariaConfig
{
	private final String id;
	private final String titulo;
	/**
	 * Texto de introdução da campanha (DSC_INTRODUCAO); pode ser nulo.
	 */
	private final String descricao;

	public CampanhaPublicitariaConfig(String id, String titulo, String descricao)
	{
		this.id = id;
		this.titulo = titulo;
		this.descricao = descricao;
	}

	public String getId()
	{
		return id;
	}

	public String getTitulo()
	{
		return titulo;
	}

	public String getDescricao()
	{
		return descricao;
	}
}
