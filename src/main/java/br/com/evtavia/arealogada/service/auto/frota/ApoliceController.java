/*
 * Sends the browser to a portal page for a chosen policy, choosing between a fleet path and a
 * plain path by a string flag. The fleet path may store a policy summary in the HTTP session
 * before redirecting. The plain path reads the session to decide whether two specific pages are
 * swapped for others. An IOException from a redirect is only logged.
 */
package br.com.evtavia.arealogada.service.auto.frota;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.portal.PortalException;
import lumis.portal.controller.ControllerException;
import lumis.portal.controller.ControllerHtml;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

public class ApoliceController extends ControllerHtml {
	
	private static ILogger logger = LoggerFactory.getServiceLogger("evtavia.listaapolicefrota");
	
	public ApoliceController(HttpServletRequest request, HttpServletResponse response) throws ControllerException, PortalException{
		super(request, response);
	}
	
	/**
	 * Boolean.valueOf yields true only for "true" in any letter case, so null or any other text
	 * takes the non-fleet path.
	 */
	public void redirectApolice(String pageID, String resumo, String isFrota) {
		if(Boolean.valueOf(isFrota))
			redirectApoliceFrota(pageID, resumo);
		else
			redirectApolice(pageID);
	}
	
	private void redirectApolice(String pageID) {
		try {
			String cadastroNegocio = (String)this.request.getSession().getAttribute("arealogada.cadastronegocio"); 

			// Sem cadastro negocio na sessao, algumas paginas sao trocadas por outras
			if(cadastroNegocio==null){
				if("8A488AD5495234FD0149524D701C0763".equals(pageID)){
					 this.response.sendRedirect("/main.jsp?lumPageId=8A488A023DB640FD013DB7557EA53F4A");
				}else if("8A488AD54956A18A014956BB1C29090D".equals(pageID)){
					this.response.sendRedirect("/main.jsp?lumPageId=8A488A023DB640FD013DB76062E14E9F");
				}else{
					this.response.sendRedirect("/main.jsp?lumPageId=" + pageID);
				}
			}else{
				this.response.sendRedirect("/main.jsp?lumPageId=" + pageID);
			}
		} catch (IOException e) {
			logger.error("Erro ao direcionar uma apolice");
		}
	}
	
	private void redirectApoliceFrota(String pageID, String resumo) {
		try {
			// A null summary leaves any earlier session value in place.
			if(resumo!=null){
				this.request.getSession().setAttribute("arealogada.Apolice", resumo);
			}
			this.response.sendRedirect("/main.jsp?lumPageId=" + pageID);
		} catch (IOException e) {
			logger.error("Erro ao direcionar a apolice de uma frota");
		}
	}
}
