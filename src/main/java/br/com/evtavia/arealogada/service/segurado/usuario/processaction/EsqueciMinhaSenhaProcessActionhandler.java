/*
 * Sends a forgotten-password request for the submitted emailPrincipal and shows either the
 * service's message or a generic error in a JavaScript alert. In both cases the script also clears
 * the value of the first element named lumPrevParams.
 */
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
			// The service message is escaped before it is placed inside the single-quoted alert.
			this.addResponseParameter("doui_runJavascript","alert('" + escapeJs(message) + "');function apagaMensagem() { document.getElementsByName('lumPrevParams')[0].value = ''; } window.onload = apagaMensagem();");
		} catch (Exception e) {
			this.addResponseParameter("doui_runJavascript","alert('Ocorreu um erro inesperado. Por favor tente mais tarde.');function apagaMensagem() { document.getElementsByName('lumPrevParams')[0].value = ''; } window.onload = apagaMensagem();");
		}
	}

	private static String escapeJs(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : String.valueOf(s).toCharArray()) {
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
