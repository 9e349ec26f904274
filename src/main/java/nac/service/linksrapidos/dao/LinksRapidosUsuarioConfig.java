package nac.service.linksrapidos.dao;

/**
 * Armazena as configurações de um Link para um usuário.
 *
 */
public class LinksRapidosUsuarioConfig 
{
    /**
     * Plain mutable holder with no validation; every field may be null except tipoAberturaLink,
     * which defaults to its int value.
     */
    private String id;
    private String linksRapidosId;
    private String usuarioId;
    private String nomeLink;
    private String urlLink;
    /**
     * Stored as given and written to an integer column; the meaning of each value is not checked
     * here.
     */
    private int tipoAberturaLink;
    /**
     * Blank or null is persisted as SQL NULL by the DAO.
     */
    private String popUpProperties;

    /**
     * Construtor.
     * 
     * @param id
     * @param linksRapidosId
     * @param usuarioId
     * @param urlLink
     * @param nomeLink
     * @param tipoAberturaLink
     * @param popUpProperties
     */
    public LinksRapidosUsuarioConfig( String id, String linksRapidosId, String usuarioId, String urlLink, String nomeLink, int tipoAberturaLink, String popUpProperties )
    {
        // The constructor takes urlLink before nomeLink, the reverse of the field order; callers
        // must pass the URL third and the name fourth.
        this.id = id;
        this.linksRapidosId = linksRapidosId;
        this.usuarioId = usuarioId;
        this.nomeLink = nomeLink;
        this.urlLink = urlLink;
        this.tipoAberturaLink = tipoAberturaLink;
        this.popUpProperties = popUpProperties;
    }

    /**
     * @return the id
     */
    public String getId()
    {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId( String id )
    {
        this.id = id;
    }

    /**
     * @return the linksRapidosId
     */
    public String getLinksRapidosId()
    {
        return linksRapidosId;
    }

    /**
     * @param linksRapidosId the linksRapidosId to set
     */
    public void setLinksRapidosId( String linksRapidosId )
    {
        this.linksRapidosId = linksRapidosId;
    }

    /**
     * @return the usuarioId
     */
    public String getUsuarioId()
    {
        return usuarioId;
    }

    /**
     * @param usuarioId the usuarioId to set
     */
    public void setUsuarioId( String usuarioId )
    {
        this.usuarioId = usuarioId;
    }

    /**
     * @return the nomeLink
     */
    public String getNomeLink()
    {
        return nomeLink;
    }

    /**
     * @param nomeLink the nomeLink to set
     */
    public void setNomeLink( String nomeLink )
    {
        this.nomeLink = nomeLink;
    }

    /**
     * @return the urlLink
     */
    public String getUrlLink()
    {
        return urlLink;
    }

    /**
     * @param urlLink the urlLink to set
     */
    public void setUrlLink( String urlLink )
    {
        this.urlLink = urlLink;
    }

    /**
     * @return the tipoAberturaLink
     */
    public int getTipoAberturaLink()
    {
        return tipoAberturaLink;
    }

    /**
     * @param tipoAberturaLink the tipoAberturaLink to set
     */
    public void setTipoAberturaLink( int tipoAberturaLink )
    {
        this.tipoAberturaLink = tipoAberturaLink;
    }

    /**
     * @return the popUpProperties
     */
    public String getPopUpProperties()
    {
        return popUpProperties;
    }

    /**
     * @param popUpProperties the popUpProperties to set
     */
    public void setPopUpProperties( String popUpProperties )
    {
        this.popUpProperties = popUpProperties;
    }
}
