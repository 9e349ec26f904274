package nac.service.linksrapidos.processaction;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinstance.IServiceInstanceManager;

/**
 * Saves the properties form for the calling instance; the values are stored without validation.
 */
public class NavigationSIPropertiesProcessAction extends ProcessActionHandler<TabularSource<ITabularSourceField>>
{
	/**
	 * (non-Javadoc)
	 * @see lumis.doui.processaction.ProcessActionHandler#processAction()
	 */
	public void processAction() throws PortalException
	{
		//Recupera os valores retornados do form de servide instance properties.
		String navigationServiceInstanceId = (String) getParameter("navigationServiceInstanceId", String.class);
		// maxItens is stored as raw text; readers fall back to 8 only when it is missing or fails
		// to parse.
		String maxItens = (String) getParameter("maxItens", String.class);

		//Salva na servide instance o ID da instância do service navigation configurado para gerar o formatado do navigation.
		String callerInstanceId = douiContext.getRequest().getServiceInstanceConfig().getId();
		// Both writes use the request's transaction, so they are committed or rolled back
		// together.
		IServiceInstanceManager serviceInstanceManager = ManagerFactory.getServiceInstanceManager();

		// The property names must stay equal to the constants in
		// NavigationSIPropertiesDataProvider.
		serviceInstanceManager.setCustomProperty(sessionConfig, callerInstanceId, "linksrapidos_navigationServiceInstanceId", navigationServiceInstanceId, transaction);
		//Salva na servide instance o maximo de itens que poderão possuir dentro da barra de links rápidos.
		serviceInstanceManager.setCustomProperty(sessionConfig, callerInstanceId, "linksrapidos_maxItens", maxItens, transaction);

		//Aciona response padrão.
		addDefaultResponse();
	}
}
