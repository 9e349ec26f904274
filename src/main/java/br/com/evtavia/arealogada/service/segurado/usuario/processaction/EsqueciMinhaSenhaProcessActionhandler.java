package br.com.evtavia.arealogada.service.segurado.usuario.processaction;

import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;

public class EsqueciMinhaSenhaProcessActionhandler extends ProcessActionHandler<TableSource>{
	
	@Override
	public void processAction() throws PortalException {

		String email = (String)getParameter("emailPrincipal");
		
		try {
			String message = WebServiceManagerFactory.getAreaPublicaManager().esqueciminhasenha(email);
			this.addResponseParameter("doui_runJavascript","alert('" + message + "');function apagaMensagem() { document.getElementsByName('lumPrevParams')[0].value = ''; } window.onload = apagaMensagem();");
		} catch (Exception e) {
			this.addResponseParameter("doui_runJavascript","alert('Ocorreu um erro inesperado. Por favor tente mais tarde.');function apagaMensagem() { document.getElementsByName('lumPrevParams')[0].value = ''; } window.onload = apagaMensagem();");
		}
	}
}
