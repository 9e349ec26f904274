package saude.service.tiss3.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.portlet.PortletSession;

import lumis.doui.DouiContext;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;

/**
 * Classe utilitaria para manipulacao dos dados do request http.
 * 
 *
 */
public abstract class RequestUtil {

	/**
	 * Every session key handled here carries this prefix, so callers pass bare names.
	 */
	private static final String SESSION_PREFIX = "TISS_SESSION_";

	/**
	 * Prefixed keys of the provider login data that removeAllSessionAttributes keeps.
	 */
	private static final List<String> sessionMandatory = new ArrayList<String>();
	static {
		sessionMandatory.add(SESSION_PREFIX + "nome-prestador");
		sessionMandatory.add(SESSION_PREFIX + "codigoCNES-prestador");
		sessionMandatory.add(SESSION_PREFIX + "codigo-prestador");
	}

	/**
	 * Atualiza um atributo da sessão.
	 * 
	 * @param name chave do atributo.
	 * @param attribute {@link Object} valor a ser atualizado.
	 * @param douiContext {@link DouiContext}.
	 */
	public static void setSessionAttibute(String name, Object attribute, DouiContext douiContext) {
		// Application scope shares the value across all portlets of the same session.
		douiContext.getRequest().getPortletSession().setAttribute(SESSION_PREFIX + name, attribute, PortletSession.APPLICATION_SCOPE);
	}

	/**
	 * Recupera um atributo da sessão.
	 * 
	 * @param name Chave do atribudo que será recuperado.
	 * @param douiContext {@link DouiContext}
	 * @return {@link Object}
	 */
	public static Object getSessionAttribute(String name, DouiContext douiContext) {
		return douiContext.getRequest().getPortletSession().getAttribute(SESSION_PREFIX + name, PortletSession.APPLICATION_SCOPE);
	}
	
	/**
	 * Recupera um atributo da sessão.
	 * 
	 * @param name - Chave do atribudo que será recuperado.
	 * @param request {@link IServiceInterfaceRenderRequest}
	 * @return {@link Object} - O objeto encontrado.
	 */
	public static Object getSessionAttribute(String name, IServiceInterfaceRenderRequest request) {
		// Same lookup as the DouiContext overload, for render requests.
		return request.getPortletSession().getAttribute(SESSION_PREFIX + name, PortletSession.APPLICATION_SCOPE);
	}

	/**
	 * Remove um atributo da sessão.
	 * 
	 * @param name Chave do atribudo que será removido.
	 * @param douiContext {@link DouiContext}
	 */
	public static void removeSessionAttribute(String name, DouiContext douiContext) {
		douiContext.getRequest().getPortletSession().removeAttribute(SESSION_PREFIX + name, PortletSession.APPLICATION_SCOPE);
	}

	/**
	 * Recupera o atributo da requisição.
	 * 
	 * @param name Chave do atributo.
	 * @param douiContext {@link DouiContext}
	 * @return {@link Object} Retorna o atributo da requisição
	 */
	public static Object getRequestAttribute(String name, DouiContext douiContext) {
		// Request attributes are not prefixed, unlike the session ones.
		return douiContext.getRequest().getAttribute(name);
	}

	/**
	 * Atualiza o atributo da requisição.
	 * @param name Chave do atributo.
	 * @param obj {@link Object} valor a ser atualizado.
	 * @param douiContext {@link DouiContext} contexto do {@link PortletRequest}
	 */
	public static void setRequestAttribute(String name, Object obj, DouiContext douiContext) {
		douiContext.getRequest().setAttribute(name, obj);
	}
	/**
	 * Remove da sessão os atributos do Tiss, exceto os obrigatórios.
	 * 
	 * @param douiContext {@link DouiContext}
	 */
	public static void removeAllSessionAttributes(DouiContext douiContext) {
		// A null enumeration is treated as nothing to remove.
		Enumeration<String> attributeNames = douiContext.getRequest().getPortletSession().getAttributeNames(PortletSession.APPLICATION_SCOPE);
		if (attributeNames != null) {
			while (attributeNames.hasMoreElements()) {
				String attr = attributeNames.nextElement();
				// Only prefixed keys are removed; keys written without the prefix, such as the
				// user attributes read by TissUtil, stay.
				if (attr.trim().startsWith(SESSION_PREFIX) && !sessionMandatory.contains(attr)) {
					// Removal while iterating relies on the container's enumeration tolerating
					// changes to the session.
					douiContext.getRequest().getPortletSession().removeAttribute(attr, PortletSession.APPLICATION_SCOPE);
				}
			}
		}
	}
}
