package br.com.evtavia.service.pordentrodasulamerica.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.portal.PortalException;
import lumis.portal.controller.ControllerException;
import lumis.portal.controller.ControllerHtml;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.CookieUtil;

public class AcessoCorretorController extends ControllerHtml {
	public AcessoCorretorController(HttpServletRequest request, HttpServletResponse response) throws ControllerException, PortalException {
		super(request, response);
	}
	
	@Override
	public void handleRequest() throws Exception {
		ITransaction transaction = PortalTransactionFactory.createTransaction();
		try {
			transaction.begin();
			String userId = ManagerFactory.getUserManager().getUserIdByLogin(sessionConfig, "userlogado", transaction);
			if(request.getParameter("pfunc").equals("1")) {
				sessionConfig = ManagerFactory.getAuthenticationManager().loginUser(userId, transaction);
				transaction.commit();
				if(sessionConfig !=null ){
					CookieUtil.addLumisUserCookies(request,response);
				}
				response.sendRedirect("/main.jsp?lumPageId=8A62138248D0D0310148D28404F56945");
			}
			else if(request.getParameter("pfunc").equals("2")) {
				sessionConfig = ManagerFactory.getAuthenticationManager().loginUser(userId, transaction);
				transaction.commit();
				if(sessionConfig !=null ){
					CookieUtil.addLumisUserCookies(request,response);
				}
				response.sendRedirect("/main.jsp?lumPageId=8A62138E4EFA8B69014EFA9690380789");
			} else 
			response.sendRedirect("/home.htm");
		} catch(Exception e){
			transaction.rollback();
		} finally {
			transaction.dispose();
		}
	}

}
