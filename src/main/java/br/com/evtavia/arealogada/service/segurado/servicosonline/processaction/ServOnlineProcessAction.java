package br.com.evtavia.arealogada.service.segurado.servicosonline.processaction;

import java.io.IOException;

import javax.portlet.PortletSession;
import br.com.evtavia.arealogada.service.segurado.login.processaction.AcessoRapidoProcessAction;


import lumis.doui.processaction.GenericProcessActionHandler;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.apache.commons.lang.StringUtils;

/**
 * Serviço responsável por conduzir a ação do usuário realizado na tela de listagem dos serviços.
 */
public class ServOnlineProcessAction extends GenericProcessActionHandler
{
	@Override
	public void processAction() throws PortalException
	{		
		String apolice = (String) getParameter("apolice");
		String url = douiContext.getRequest().getParameter("servico");
		
		// Nothing happens unless both the selected item's XML and the "servico" target are
		// present.
		if (apolice != null && url != null)
		{			
			// A CADASTRO_NEGOCIO/NUM_CONTRATO value marks the selection as a fleet business
			// registration rather than a policy.
			String cadastroNegocio = XmlUtil.getTextContent(XmlUtil.selectSingleNode("CADASTRO_NEGOCIO/NUM_CONTRATO",
					XmlUtil.getDocument(apolice)));
			
			if (StringUtils.isNotEmpty(cadastroNegocio))
			{
				// One key is set and the other is cleared. ServicosOnlineServiceInterface reads
				// "arealogada.cadastronegocio" first, so a stale value there would hide a newly
				// chosen policy.
				douiContext.getRequest().getPortletSession().setAttribute("arealogada.cadastronegocio", apolice, PortletSession.APPLICATION_SCOPE);
				douiContext.getRequest().getPortletSession().setAttribute("arealogada.Apolice", null, PortletSession.APPLICATION_SCOPE);
			}
			else
			{
				douiContext.getRequest().getPortletSession().setAttribute("arealogada.Apolice", apolice, PortletSession.APPLICATION_SCOPE);
				douiContext.getRequest().getPortletSession().setAttribute("arealogada.cadastronegocio", null, PortletSession.APPLICATION_SCOPE);
			}

			try
			{	
				douiContext.getActionResponse().sendRedirect(
						douiContext.getActionRequest().getContextPath() + "/" 
						+ AcessoRapidoProcessAction.caminhoRelativo(url));
			}
			catch (IOException e)
			{
				// If the redirect fails, the user stays on the page with an unavailability
				// message.
				addResponseParameter("doui_message", "Serviço Indisponível");
			}
		}
	}
	
}
