package evtavia.service.pagcontingenciaautomatica.manager;

public class NacUnavailabilityManager extends GenericUnavailabilityManager
{
    /**
     * Fixes this manager to one page id. Instances come from
     * PaginaContingenciaManager.getNacUnavailabilityManager in the same package.
     */
    protected NacUnavailabilityManager()
    {
        super( "8A61649E4A74A5B9014A9745E52056A2");
    }
    
    @Override
    public int getPagePosition( boolean isErrorState)
    {
        // Em estado de erro, a página de contingência vai para o início (position=-101);
        // caso contrário, volta para o final (position=100).
        return isErrorState ? -101 : 100;
    }
}
