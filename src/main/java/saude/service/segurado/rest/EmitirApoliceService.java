/*
 * Exposes a POST endpoint that reads a policy number, name and CPF from request parameters and
 * queues one HTML e-mail inside a portal transaction. Subject, body template, recipient and sender
 * come from the custom properties of one service's instances, merged into a single map.
 * formatEmailBody fills the template's placeholders with HTML-escaped values, taken from instance
 * fields set earlier in the same call. Any failure reaches the client as HTTP 500.
 */
package saude.service.segurado.rest;

import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.sendmail.IMailBody;
import lumis.portal.sendmail.ISendMailManager;
import lumis.portal.sendmail.ISingleMail;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.apache.commons.collections.map.HashedMap;

import evtavia.service.EvtaViaDouiService;

/**
 * EmitirApoliceService
 * 
 * Sends an e-mail reporting an error in the cancellation of a travel policy
 * 
 */
public class EmitirApoliceService extends EvtaViaDouiService{

	/**
	 * Placeholders replaced in the NME_EMAIL_BODY template by formatEmailBody.
	 */
	private static final String COD_APOLICE = "#COD_APOLICE";
	private static final String NOME = "#NOME";
	private static final String CPF = "#CPF";

	/** The logger */
	private static final ILogger logger = LoggerFactory.getLogger(EmitirApoliceService.class);
	
	/**
	 * Per-request values held as fields so formatEmailBody can read them; they must be set before
	 * it runs.
	 */
	private String numApolice;
	private String nome;
	private String cpf;
	
	@Path("/erroCancelamento")
	@POST
	@Produces({ MediaType.APPLICATION_JSON })
	public final void getCircularList(@Context final HttpServletRequest request) {
		try {
			SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig(); 
			numApolice = request.getParameter("numApolice"); 
			nome = request.getParameter("nome"); 
			cpf = request.getParameter("cpf"); 
			//send email
			ITransaction transaction = PortalTransactionFactory.createTransaction();
			try{
				transaction.begin();
				Collection<String> serviceInstanceIds = ManagerFactory.getServiceInstanceManager().getIdsByServiceId(sessionConfig, "saude.service.segurado.emissaoservicoviagem", transaction);
				Map<String, String> propertyBagServiceInstance = new HashedMap();
				// putAll lets a later instance overwrite an earlier one's value for the same key,
				// so with several instances the result depends on iteration order.
				for (String serviceInstanceId : serviceInstanceIds) {
					propertyBagServiceInstance.putAll(ManagerFactory.getServiceInstanceManager().getCustomProperties(sessionConfig, serviceInstanceId, transaction));
				}
				
				ISendMailManager sendMailManager = ManagerFactory.getSendMailManager();
				ISingleMail mail = sendMailManager.createSingleMail();
				// A missing property yields null here; a missing body template makes
				// formatEmailBody throw NullPointerException.
				mail.setSubject(propertyBagServiceInstance.get("NME_EMAIL_SUBJECT"));
				IMailBody mailBody = mail.getBody();
				mailBody.setHtmlMsg(formatEmailBody(propertyBagServiceInstance.get("NME_EMAIL_BODY")));
				mail.setCharset("UTF-8");
				mail.setTo(propertyBagServiceInstance.get("NME_EMAIL_TO"));
				mail.setFrom(propertyBagServiceInstance.get("NME_EMAIL_FROM"));
				mail.setSourceComponent("Cancelamento de apólices de viagem");
				// Queuing joins the transaction, so it takes effect only through the commit below.
				sendMailManager.addMailToSendQueue(sessionConfig, mail, null, transaction);
				transaction.commit();
			} catch (Exception e) {
				throw new PortalException("Erro no envio do email: " + e.getMessage(), e);
			} finally {
				// dispose runs on every path, after a commit or after a failure.
				transaction.dispose();
			}
		} catch (Exception e) {
			// Every exception, including the PortalException from the inner catch, becomes status
			// 500.
			throw new WebApplicationException(e, 500);
		}
	}
	
	/**
	 * Replace email's dynamic fields
	 * 
	 * @param strBody
	 */
	private String formatEmailBody(String strBody){
		// Each replace swaps every occurrence in turn, e.g. "Apólice #COD_APOLICE" with numApolice
		// "A<1>" becomes "Apólice A&lt;1&gt;"; a null parameter makes escapeHtml throw
		// NullPointerException.
		return strBody.replace(COD_APOLICE, escapeHtml(numApolice)).replace(NOME, escapeHtml(nome)).replace(CPF, escapeHtml(cpf));
	}

	private static String escapeHtml(String value) {
		// & is replaced first so the entities added by later steps are not escaped again, e.g. "<"
		// becomes "&lt;" rather than "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
	
}
