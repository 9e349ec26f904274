package nac.service.linksrapidos.processaction;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;

import nac.service.linksrapidos.dao.LinksRapidosUsuarioConfig;
import nac.service.linksrapidos.dao.LinksRapidosUsuarioDao;

/**
 * Processa a ação de salvar os links rápidos de um usuário.
 *
 */
public class SalvarLinksRapidosUsuarioProcessAction extends ProcessActionHandler<TabularSource<ITabularSourceField>>
{
	/**
	 * (non-Javadoc)
	 * @see lumis.doui.processaction.ProcessActionHandler#processAction()
	 */
	public void processAction() throws PortalException
	{
		//Recupera os valores retornados do form
		String codigoUsuario = sessionConfig.getUserId();
		// The value is only used when it is a String array; any other type or absence saves an
		// empty set.
		Object linksRapidosNavigationList = getParameter("navigationList");
		
        //Recupera o valor da propriedade customizada maxItens
        String callerInstanceId = ( ( TabularSource )source ).getDouiContext().getRequest().getServiceInstanceConfig().getId();
        String maxItens = ManagerFactory.getServiceInstanceManager().getCustomProperty( sessionConfig, callerInstanceId, "linksrapidos_maxItens", transaction );

        // 08 é o valor padrão se não setado na service instance.
        int quantMaxPermitida = 8;
        
        // A null, empty or non-numeric maxItens keeps 8; a negative value parses and rejects any
        // non-empty list.
        try
        {
            // Recupera o valor da quantidade de links rápidos permitida.
            quantMaxPermitida = Integer.parseInt( maxItens );
        }
        catch( Exception e )
        {
            // Mantém o valor padrão.
        }
		
		LinksRapidosUsuarioDao dao = new LinksRapidosUsuarioDao();
		
		List<LinksRapidosUsuarioConfig> linksRapidosUsuario = null;
		
		// Each entry must be "url;name;type;popup" with four non-empty tokens; missing tokens
		// throw NoSuchElementException and a non-numeric type throws NumberFormatException.
		if(linksRapidosNavigationList instanceof String[])
		{
			for (String linkRapidoNavigationList : (String[])linksRapidosNavigationList)
            {
                if(linksRapidosUsuario == null)
                {
                    linksRapidosUsuario = new ArrayList<LinksRapidosUsuarioConfig>();
                }
                StringTokenizer st = new StringTokenizer(linkRapidoNavigationList, ";");
                // Empty fields are collapsed by StringTokenizer, so "a;;1;x" shifts tokens and
                // fails on parseInt.
                linksRapidosUsuario.add(new LinksRapidosUsuarioConfig(null, null, codigoUsuario, st.nextToken(), st.nextToken(), Integer.parseInt(st.nextToken()), st.nextToken()));
            }
		}
		
		// Verifica se excedeu a quantidade de itens de links rápidos permitida.
		if( linksRapidosUsuario != null && linksRapidosUsuario.size() > quantMaxPermitida )
		{
		    // The check runs before the DAO call, so an oversized list leaves the user's existing
		    // rows unchanged.
		    throw new PortalException( "É permitido cadastrar no máximo " + quantMaxPermitida + " Links Rápidos!" );
		}
		
		//Salva as configurações na tabela de preferência do usuário.
		dao.insereLinksRapidosUsuario(codigoUsuario, linksRapidosUsuario, transaction);
				
		//Aciona response padrão.
		addDefaultResponse();

	}
}
