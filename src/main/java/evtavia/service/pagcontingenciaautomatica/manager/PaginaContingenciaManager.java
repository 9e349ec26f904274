/*
 * Supports the contingency-page flow. It finds the instance of the contingency service and stores
 * event tokens as custom properties of that instance, each with a creation timestamp and an
 * application name. It emails administrators links to publish or remove the contingency page, and
 * it checks tokens for the right application and a 12-hour lifetime. The session and transaction
 * given to the constructor are reused by every instance method, so they must still be usable when
 * those methods run. Static helpers validate tokens and return a NacUnavailabilityManager, which
 * does the page repositioning.
 */
package evtavia.service.pagcontingenciaautomatica.manager;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.sendmail.ISingleMail;
import lumis.portal.serviceinstance.ServiceInstanceConfig;
import lumis.portal.transaction.ITransaction;

public class PaginaContingenciaManager
{
	/**
	 * Format slots, in order: REST short name, application, event token; the formatted path is
	 * appended to baseUrl after a slash.
	 */
	private static final String PUBLISH_URL = "lumis/api/rest/%s/publish/%s/%s";
	private static final String REMOVE_URL = "lumis/api/rest/%s/remove/%s/%s";
	/**
	 * Service id used by getServiceInstanceConfig to look up the contingency service instance.
	 */
	private static final String SERVICE_ID = "evtavia.service.paginacontingencia";
	
	/**
	 * Messages returned by validateEventToken; a null return means the token passed every check.
	 */
	public static final String EXPIRED_TOKEN = "Token expirado";
    public static final String INVALID_TOKEN = "Token inválido";
    public static final String NOT_THIS_APP_TOKEN = "Token não pertence a aplicação";
    
	protected SessionConfig sessionConfig;
	protected ITransaction transaction;
	
	/**
	 * Construtor
	 * @param sessionConfig
	 * @param transaction
	 */
	public PaginaContingenciaManager(SessionConfig sessionConfig, ITransaction transaction)
	{
		super();
		this.sessionConfig = sessionConfig;
		this.transaction = transaction;
	}
	
	/**
	 * Recupera o service instance do Servico de Contingencia.
	 * @throws PortalException
	 */
	public ServiceInstanceConfig getServiceInstanceConfig() throws PortalException
	{
		// Only the first id returned by the lookup is used; an empty result makes
		// iterator().next() throw NoSuchElementException.
		Collection<String> instanceId = ManagerFactory.getServiceInstanceManager().getIdsByServiceId(sessionConfig, SERVICE_ID, transaction);
		return ManagerFactory.getServiceInstanceManager().get(instanceId.iterator().next(), transaction);
	}
	
	/**
	 * Armazena um Token de Evento no Servico de Pagina de Contingencia
	 * no formato data;aplicacao.
	 * @param eventToken
	 * @throws PortalException
	 */
	public void persistEventToken(String serviceInstanceId, String eventToken, String application) throws PortalException 
	{
		// The token is the property key and the value is epoch milliseconds, a semicolon, then the
		// application, e.g. "5000;nac", which is the form validateEventToken splits.
		String date = Long.toString(new Date().getTime());
		ManagerFactory.getServiceInstanceManager().setCustomProperty(sessionConfig, serviceInstanceId, eventToken, (date + ";" + application), transaction);
	}
	
	 /**
     * Valida se a chave permanece dentro do limite de uso de 12 horas
     * @param timeInMillis
     */
    public static boolean isExpired(String timeInMillis)
    {
        // Adds 12 hours to the stored instant and reports expiry only when now is strictly after
        // it, e.g. a stored 0 expires once the clock passes 43200000 ms; non-numeric input makes
        // Long.parseLong throw NumberFormatException.
        Calendar token = Calendar.getInstance();
        token.setTimeInMillis(Long.parseLong(timeInMillis));
        token.add(Calendar.HOUR_OF_DAY, 12);

        Calendar now = Calendar.getInstance();

        return now.after(token);
    }
    
    /**
     * Envia o e-mail de solicitação ao administrador com os links para habilitar
     * e desabilitar a página de contingência.
     * @throws PortalException
     */
	public void sendMailUnavailabilityPage(String mailList, String mailSubject, String application, String eventToken, String baseUrl, String restShortName) throws PortalException
    {
        ISingleMail mail = ManagerFactory.getSendMailManager().createSingleMail();
        mail.setTo(mailList);
        mail.setSubject(mailSubject);
        
        // For example, restShortName "r", application "nac" and token "t" give baseUrl +
        // "/lumis/api/rest/r/publish/nac/t", and the remove link differs only in the action
        // segment.
        String linkPublish = baseUrl + "/" + String.format(PUBLISH_URL, restShortName, application, eventToken);
        String linkRemove = baseUrl + "/" + String.format(REMOVE_URL, restShortName, application, eventToken);
        
        mail.getBody().setHtmlMsg("Prezados,<br/>" +
            "<p>A ferramenta de monitoração disparou um evento de <b>alerta de saúde</b> da aplicação <b>" + application + "</b>.<br/>" +
            "Caso deseje habilitar a página de contingência <a href=\"" + linkPublish + "\">clique aqui</a><br/>" +
            "O link tem validade de 12 horas.<br/><br/>" +
            "Para retornar ao normal siga nesse link: <a href=\"" + linkRemove + "\">desabilitar contingência</a>.</p>");
        
        // The mail is only placed on the send queue, using the session and transaction held by
        // this manager.
        ManagerFactory.getSendMailManager().addMailToSendQueue( sessionConfig, mail, null, transaction);
    }
	
	/**
	 * eventToken: valor;application
	 * @param eventToken
	 */
	public static String validateEventToken(String eventToken)
	{
		// A null application skips the application check, so only expiry is tested.
		return validateEventToken(eventToken, null);
	}
    
	/**
     * eventToken: valor;application
     * @param eventToken
     */
    public static String validateEventToken(String eventToken, String application)
    {
        if(eventToken == null)
        {
            return INVALID_TOKEN;
        }
        
        // The value is expected in the timestamp;application form written by persistEventToken, so
        // split[0] is the millisecond timestamp and split[1] the application.
        String[] split = eventToken.split(";");
        
        // The application is checked before expiry, so an expired token of another application
        // returns NOT_THIS_APP_TOKEN rather than EXPIRED_TOKEN.
        if(application != null && !split[1].equals(application))
        {
            return NOT_THIS_APP_TOKEN;
        }
        
        if(isExpired(split[0]))
        {
            return EXPIRED_TOKEN;
        }
        
        return null;
    }
    
    public static NacUnavailabilityManager getNacUnavailabilityManager()
    {
        // Each call builds a new instance; the manager holds only its fixed page id, so instances
        // are interchangeable.
        return new NacUnavailabilityManager();
    }
    
    /**
     * Envia email de notificação para o administrador.
     *
     * @throws PortalException
     */
    public void sendMailNotificationUnavailabilityPage(String mailList, String mailSubject, String application, String authToken, String baseUrl, String restShortName) throws PortalException
    {
        ISingleMail mail = ManagerFactory.getSendMailManager().createSingleMail();
        mail.setTo(mailList);
        mail.setSubject(mailSubject);

        // Only the removal link is built because this message reports that the contingency page is
        // already active; authToken fills the token slot of REMOVE_URL.
        String linkRemove = baseUrl + "/" + String.format(REMOVE_URL, restShortName, application, authToken);

        mail.getBody().setHtmlMsg(new StringBuilder().append("Prezados,<br/>")
            .append("<p>A ferramenta de monitoração disparou um evento de <b>alerta de saúde</b> da aplicação <b>" + application + "</b>.<br/>")
            .append("A página de contingência foi ativada.<br/>")
            .append("<br/>")
            .append("Para retornar ao normal siga nesse link: <a href=\"" + linkRemove + "\">desabilitar contingência</a>.</p>")
            .toString());

        ManagerFactory.getSendMailManager().addMailToSendQueue(sessionConfig, mail, null, transaction);
    }
}
