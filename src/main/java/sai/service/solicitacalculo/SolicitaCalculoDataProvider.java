/*
 * Fills a tabular source with one row for each page that hosts a details interface of the current
 * service instance. Each row holds the page id and a shortened page path. loadData finds those
 * interface instances, reads the page of each, asks PageManager for the page path and strips fixed
 * path segments before adding the row.
 */
package sai.service.solicitacalculo;

import java.util.Collection;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.field.ISourceField;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.page.PageManager;
import lumis.util.ITransaction;

public class SolicitaCalculoDataProvider implements IDataProvider<Source<ISourceField>> {

	protected static final String CODIGO_PAGINA = "paginaId";
	
	protected static final String CAMINHO_PAGINA = "caminho";
	
	protected static final String NOME_INTERFACE_DETALHES = "sai.service.solicitacalculo.details";

	public void loadData(SessionConfig sessionConfig, Source<ISourceField> source, ITransaction transaction) throws PortalException {
		try {
			String serviceInstanceId = source.getDouiContext().getRequest().getServiceInstanceConfig().getId();
			
			TabularData tabularData = (TabularData) source.getData();
			PageManager pageManager = new PageManager();
			Collection<String> serviceInterfaceInstanceIds = ManagerFactory.getServiceInterfaceInstanceManager().getIdsByServiceInterfaceIdAndServiceInstanceId(sessionConfig, NOME_INTERFACE_DETALHES, serviceInstanceId, true, true, transaction);
			for (String serviceInterfaceInstanceId : serviceInterfaceInstanceIds) {
				String pageId = ManagerFactory.getServiceInterfaceInstanceManager().get(sessionConfig, serviceInterfaceInstanceId, transaction).getPageId();
				// Interface instances that are not placed on a page are skipped, so there can be
				// fewer rows than ids.
				if (pageId != null) {
					String pagePath = pageManager.getPath(sessionConfig, pageId, transaction);
					// Removes the portal root folder and the details page's own segments, wherever
					// they occur. For example, /Portal/Exemplo Institucional/Produtos/Solicite um
					// Cálculo/Detalhes Solicite um Cálculo becomes Produtos.
					pagePath = pagePath.replace("/Portal/Exemplo Institucional/", "");
					pagePath = pagePath.replace("/Solicite um Cálculo/Detalhes Solicite um Cálculo", "");
					ISourceData sourceData = tabularData.addRow();
					sourceData.put(CODIGO_PAGINA, pageId);
					sourceData.put(CAMINHO_PAGINA, pagePath);
				}
			}
		} catch (PortalException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}		
	}
}
