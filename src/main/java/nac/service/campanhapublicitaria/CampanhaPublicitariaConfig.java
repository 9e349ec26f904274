package nac.service.campanhapublicitaria;

/**
 * Campanha publicitária de um arquivo da área do corretor: COD_ID, NME_TITULO e DSC_INTRODUCAO de
 * SASNAC_CAMPANHA_PUBL, com a mesma forma da campanha do site público.
 */
public class CampanhaPublicitariaConfig extends sai.service.campanhapublicitaria.CampanhaPublicitariaConfig
{
	public CampanhaPublicitariaConfig(String id, String titulo, String descricao)
	{
		super(id, titulo, descricao);
	}
}
