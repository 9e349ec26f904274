/*
 * Redirects to a target chosen by the clicado parameter. One fixed service name maps to a page id
 * read from the current page's property bag under pageIdAcompTerc. Any other value is treated as a
 * service interface id, and its hyperlink is used.
 */
package br.com.evtavia.arealogada.service.segurado.login.processaction;

import java.io.IOException;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.propertybag.PropertyBag;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;

/**
 * Redireciona para o serviço informado no parâmetro "clicado".
 */
public class LinksTerceirosProcessAction extends ProcessActionHandler<TableSource> {

	/** {@inheritDoc} */
	@Override
	public void processAction() throws PortalException {
		String servico = douiContext.getRequest().getParameter("clicado");
		String url = null;
		// The null test matters only for the else branch, because the equals call on the literal
		// already rejects null.
		if(servico!=null && "sai.service.acompanhamentosinistroterceiros.acompanhamentosinistroterceirosBusca".equals(servico)){			
			PropertyBag propertyBag = ManagerFactory.getPropertyBagManager().get(douiContext.getRequest().getPageConfig().getPropertyBagId());
			// If the property is absent, the null default is concatenated as the text "null", so
			// the URL ends in "/null".
			String pageId = propertyBag.getValue("pageIdAcompTerc", null);	
			url = douiContext.getActionRequest().getContextPath() + "/" + pageId;
		}else if(servico!=null){									
			IServiceInterfaceUrl hyperlink = getServiceInterfaceHyperLink(servico);										
			url = douiContext.getActionRequest().getContextPath() + "/" + hyperlink.toString();
		}	
		
		// When clicado is absent, url stays null and is still passed to sendRedirect.
		try {
			douiContext.getActionResponse().sendRedirect(url);
		} catch (IOException e) {
			addResponseParameter("doui_message","Serviço Indisponivel");
		}	
	}

}
