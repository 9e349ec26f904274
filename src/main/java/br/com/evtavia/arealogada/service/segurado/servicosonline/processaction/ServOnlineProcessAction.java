/*
 * Handles the choice made on the service list screen, where the request carries an XML summary of
 * a policy or business registration and the target service. apoliceDoSegurado compares the chosen
 * number with the list the back end returns for the CPF/CNPJ in session and returns the matching
 * entry, or null if none matches. processAction stores that entry in application-scope session
 * under one of two attributes and clears the other, then redirects to the service.
 */
package br.com.evtavia.arealogada.service.segurado.servicosonline.processaction;

import java.io.IOException;

import javax.portlet.PortletSession;
import br.com.evtavia.arealogada.service.segurado.login.processaction.AcessoRapidoProcessAction;
import br.com.evtavia.arealogada.webservice.manager.ISeguradoServiceManager;
import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;


import lumis.doui.DouiContext;
import lumis.doui.processaction.GenericProcessActionHandler;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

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
		
		// When either parameter is missing, the method returns without redirecting or touching the
		// session.
		if (apolice != null && url != null)
		{			
			// The request's summary is replaced by the back end's copy, so the session only ever
			// holds an entry listed for this insured.
			apolice = apoliceDoSegurado(douiContext, apolice);
			if (apolice == null)
				throw new PortalException("Apólice não encontrada.");

			String cadastroNegocio = XmlUtil.getTextContent(XmlUtil.selectSingleNode("CADASTRO_NEGOCIO/NUM_CONTRATO",
					XmlUtil.getDocument(apolice)));
			
			// A non-empty CADASTRO_NEGOCIO/NUM_CONTRATO marks a business registration; setting one
			// attribute and nulling the other keeps a choice made earlier from lingering.
			if (StringUtils.isNotEmpty(cadastroNegocio))
			{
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
				// The session has already been updated when the redirect fails; the failure is
				// reported as a message, not thrown.
				addResponseParameter("doui_message", "Serviço Indisponível");
			}
		}
	}
	
	/**
	 * O resumo da apólice (ou do cadastro de negócio) escolhida, como o back end o dá entre as do
	 * segurado da sessão; null se não for dele.
	 */
	public static String apoliceDoSegurado(DouiContext douiContext, String resumo) throws PortalException
	{
		String cpfCnpj = (String) douiContext.getRequest().getPortletSession().getAttribute("arealogada.CpfCnpj", PortletSession.APPLICATION_SCOPE);
		ISeguradoServiceManager manager = WebServiceManagerFactory.getSeguradoServiceManager(douiContext.getRequest());
		Document escolhida = XmlUtil.getDocument(resumo);
		boolean frota = StringUtils.isNotEmpty(XmlUtil.getTextContent(XmlUtil.selectSingleNode("CADASTRO_NEGOCIO/NUM_CONTRATO", escolhida)));
		String chave = frota ? "NUM_CONTRATO" : "NUM_APOLICE";
		String numero = XmlUtil.getTextContent(XmlUtil.selectSingleNode("*/" + chave, escolhida));
		if (StringUtils.isEmpty(numero))
			return null;
		// Business registrations are looked up in a separate list filtered by an origin system
		// code.
		String apolices = frota ? manager.retornaListaDeApolicesAssociadasPorCodigoDoSistemaDeOrigem(cpfCnpj, "1;Auto Frota") : manager.retornaListaDeApolicesAssociadas(cpfCnpj);

		// Each child of msgRetorno is one candidate entry; the first whose key text equals numero
		// is returned as serialized XML.
		for (Node node : XmlUtil.selectNodes("*", XmlUtil.selectSingleNode("/ServiceReturn/ResultData/msgRetorno", XmlUtil.getDocument(apolices))))
		{
			if (numero.equals(XmlUtil.getTextContent(XmlUtil.selectSingleNode(chave, node))))
				return XmlUtil.getXmlString(node);
		}
		return null;
	}
}
