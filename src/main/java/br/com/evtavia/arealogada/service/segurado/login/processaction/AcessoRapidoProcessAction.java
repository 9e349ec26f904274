/*
 * Turns a quick-access parameter of the form type;link into a redirect under the application
 * context path. caminhoRelativo keeps free-form links relative to that path.
 */
package br.com.evtavia.arealogada.service.segurado.login.processaction;

import java.io.IOException;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;

/**
 * Redireciona o acesso rápido conforme o tipo de link informado no parâmetro "servico"
 * (formato: tipo;link).
 */
public class AcessoRapidoProcessAction extends ProcessActionHandler<TableSource> {

	public AcessoRapidoProcessAction() {
	}

	/** {@inheritDoc} */
	public void processAction() throws PortalException {
		String servico = douiContext.getRequest().getParameter("servico");
		if(servico!=null){
			try {
				// For "lumPageId;ABC;x" the split gives type lumPageId and link ABC, and any parts
				// after the second are ignored. A value without ';' has no second element, so
				// reading s[1] throws ArrayIndexOutOfBoundsException out of this method.
				String [] s = servico.split(";");
				String typeLink = s[0];
				String link = s[1];
				// Type matching ignores case. An unrecognised type sends no redirect, and the
				// action ends silently.
				if(typeLink.equalsIgnoreCase("lumPageId")){					
					douiContext.getActionResponse().sendRedirect(douiContext.getActionRequest().getContextPath() + "/" +"main.jsp?lumPageId="+link);
				}else if(typeLink.equalsIgnoreCase("serviceInterface")){					
					IServiceInterfaceUrl hyperlink = getServiceInterfaceHyperLink(link);										
					douiContext.getActionResponse().sendRedirect(douiContext.getActionRequest().getContextPath() + "/" + hyperlink.toString());
				}else if(typeLink.equalsIgnoreCase("urlFriendly")){					
					douiContext.getActionResponse().sendRedirect(douiContext.getActionRequest().getContextPath() + "/" + caminhoRelativo(link));
				}
			} catch (IOException e) {
				// Only I/O failures while redirecting are turned into a user message.
				addResponseParameter("doui_message", "Serviço Indisponivel");
			}	
		}				
	}

	/**
	 * Remove barras, contrabarras e caracteres de controle iniciais do link,
	 * para que ele permaneça relativo ao contexto da aplicação.
	 */
	public static String caminhoRelativo(String link) {
		// The scan stops at the first character that is not '/', '\' or a space or control
		// character (code 32 or below). For example, " /\pagina" yields "pagina", and a link made
		// only of such characters yields an empty string.
		int inicio = 0;
		while (inicio < link.length()) {
			char c = link.charAt(inicio);
			if (c != '/' && c != '\\' && c > ' ') {
				break;
			}
			inicio++;
		}
		return link.substring(inicio);
	}

}
