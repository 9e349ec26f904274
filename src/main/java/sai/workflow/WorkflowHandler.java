/*
 * Reacts to a content workflow transition by mailing whoever the transition's XML definition asks
 * to notify, then writing a tracking record of the transition. preProcessAction resolves the
 * content's workflow, finds the transition node under its initial state and reads four boolean
 * attributes. Each enabled flag runs one prepararXxx helper, which appends recipients to one
 * shared IMultipleMail and skips addresses already present. The mail is queued only if a recipient
 * was added. The tracking record is written once all definition lookups succeed, whether or not
 * mail went out.
 */
package sai.workflow;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import lumis.content.ContentManagerFactory;
import lumis.content.core.ContentLocale;
import lumis.content.table.ContentTableSource;
import lumis.content.workflow.ContentWorkflowMetaData;
import lumis.content.workflow.IWorkflowActionHandler;
import lumis.content.workflow.WorkflowConfig;
import lumis.content.workflow.WorkflowStateConfig;
import lumis.content.workflow.WorkflowTransitionConfig;
import lumis.doui.source.ISourceContext;
import lumis.doui.source.SourceContext;
import lumis.doui.source.SourceFactory;
import lumis.portal.PortalContext;
import lumis.portal.PortalException;
import lumis.portal.PortalObjectNotFoundException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.principal.PrincipalConfig;
import lumis.portal.sendmail.IMailDestination;
import lumis.portal.sendmail.IMultipleMail;
import lumis.portal.sendmail.ISingleMail;
import lumis.portal.serviceinstance.ServiceInstanceConfig;
import lumis.portal.user.UserConfig;
import lumis.util.ITransaction;
import lumis.util.PortalUtil;
import lumis.util.TextUtil;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

import sai.service.acompanhamentopublicacao.AcompanhamentoPublicacaoManager;
import sai.service.acompanhamentopublicacao.ResponsavelConfig;
import sai.service.acompanhamentopublicacao.TransicaoConfig;

/**
 * Holds no fields, so each call works only from its arguments and the managers it looks up.
 */
public class WorkflowHandler implements IWorkflowActionHandler
{
	/**
	 * Builds the content's source from its own service instance and source id to reach the
	 * workflow config. A missing workflow, transition, definition, initial-state node or
	 * transition node returns early, with no mail and no tracking record.
	 */
	public void preProcessAction(SessionConfig sessionConfig, ContentLocale contentLocale, WorkflowTransitionConfig transition, ContentWorkflowMetaData newWorkflowMetaData, ITransaction transaction) throws PortalException
	{
		String serviceInstanceId = contentLocale.getContent().getServiceInstanceId();
		String sourceId = contentLocale.getContent().getSourceId();
		ServiceInstanceConfig serviceInstanceConfig = ManagerFactory.getServiceInstanceManager().get(serviceInstanceId, transaction);
		ISourceContext sourceContext = new SourceContext(sessionConfig, serviceInstanceConfig, transaction);
		ContentTableSource contentSource = (ContentTableSource)SourceFactory.createSource(sourceId, sourceContext);
		WorkflowConfig workflow = contentSource.getWorkflowConfig();

		if (workflow == null)
			return; // sem workflow nao tem email

		if (transition == null)
			return;

		// pegar da definicao do workflow quando a transicao esta' habilitada para envio de email
		String transitionId = transition.getId();
		Node workflowDefinition = workflow.getDefinitionXmlNode();

		if (workflowDefinition == null)
			return; // sem definicao de workflow nao tem email

		String initialState = transition.getInitialStateId();
		// Selects the state element whose id attribute equals the transition's initial state id,
		// searched relative to the definition root.
		Node initialStateNode = XmlUtil.selectSingleNode("states/state[@id='" + initialState + "']", workflowDefinition);

		if (initialStateNode == null)
			return; // sem definicao de estado inicial nao tem email

		// Keeps the text after the first dot as the transition's id inside the state element; e.g.
		// "draft.submit" gives "submit". With no dot, indexOf is -1 and the whole id is kept.
		String finalState = transitionId.substring(transitionId.indexOf('.') + 1, transitionId.length());
		Node transitionNode = XmlUtil.selectSingleNode("transitions/transition[@id='" + finalState + "']", initialStateNode);

		if (transitionNode == null)
			return; // sem definicao de transicao nao tem email

		// Each attribute defaults to false when absent, so a transition notifies nobody unless its
		// definition opts in.
		boolean bNotificarTodosComAcesso = XmlUtil.readAttributeBoolean("notificarTodosComAcesso", transitionNode, false);
		boolean bNotificarResponsavelDoAutor = XmlUtil.readAttributeBoolean("notificarResponsavelDoAutor", transitionNode, false);
		boolean bNotificarAutor = XmlUtil.readAttributeBoolean("notificarAutor", transitionNode, false);
		boolean bNotificarSolicitanteResponsavel = XmlUtil.readAttributeBoolean("notificarSolicitanteResponsavel", transitionNode, false);

		AcompanhamentoPublicacaoManager acompanhamentoPublicacaoManager = new AcompanhamentoPublicacaoManager();
		IMultipleMail mail = ManagerFactory.getSendMailManager().createMultipleMail();
		mail.setSourceComponent("Workflow");

		// Config of the destination state. It is used only to list possible assignees when the new
		// metadata has no assignee.
		WorkflowStateConfig workflowStateConfig = ContentManagerFactory.getWorkflowManager().getState(sessionConfig, workflow.getId(), transition.getFinalStateId(), transaction);

		// Helper order decides which entry wins a shared address. The first helper to add an
		// address keeps its display name, and later helpers skip it.
		if (bNotificarTodosComAcesso)
			mail = prepararEmailTodosComAcesso(sessionConfig, contentLocale, transitionId, sourceId, mail, newWorkflowMetaData, serviceInstanceId, workflowStateConfig, transaction);

		if (bNotificarResponsavelDoAutor)
			mail = prepararEmailResponsavelDoAutor(sessionConfig, mail, acompanhamentoPublicacaoManager, contentLocale, transaction);

		if (bNotificarAutor)
			mail = prepararEmailAutor(sessionConfig, mail, contentLocale, transaction);

		if (bNotificarSolicitanteResponsavel)
			mail = prepararSolicitanteResponsavel(sessionConfig, mail, acompanhamentoPublicacaoManager, contentLocale, transaction);

		String senderUserId = sessionConfig.getUserId();
		UserConfig sender = ManagerFactory.getUserManager().get(sessionConfig, senderUserId, transaction);

		String primaryNameValue = contentLocale.getActiveVersion().getPrimaryName();

		// A null primary name becomes empty, so subject truncation and the tracking record never
		// get null.
		if (primaryNameValue == null)
			primaryNameValue = "";

		// The sender lookup above runs even when no recipient was added.
		if (!mail.getDestinations().isEmpty())
			enviarEmail(sessionConfig, contentLocale, serviceInstanceId, primaryNameValue, mail, sender, newWorkflowMetaData, workflow, contentSource, transaction);

		// These are raw state names from the workflow config, unlike the localized name built in
		// enviarEmail.
		String initialStateName = workflow.getState(transition.getInitialStateId()).getName();
		String finalStateName = workflow.getState(transition.getFinalStateId()).getName();
		String currentStateId = transition.getInitialStateId();

		// Area and responsible person of the acting user. Both stay null when that user has no
		// such record.
		ResponsavelConfig responsavelConfig = acompanhamentoPublicacaoManager.getByUserId(sessionConfig, senderUserId, transaction);
		String area = null;
		String responsavel = null;

		if (responsavelConfig != null) {
			area = responsavelConfig.getArea();
			responsavel = responsavelConfig.getResponsavel();
		}

		String usuarioTransicao = ManagerFactory.getUserManager().get(sessionConfig, senderUserId, transaction).getLogin();

		// For this fixed user id, the record stores a fixed label instead of the login.
		if (senderUserId.equals("00000000D00000000000000000000005")) {
			usuarioTransicao = "Transição Automática";
		}

		TransicaoConfig transicaoConfig = new TransicaoConfig();
		transicaoConfig.setId(PortalUtil.generateNewGuid());
		transicaoConfig.setUsuarioId(senderUserId);
		transicaoConfig.setUsuario(usuarioTransicao);
		transicaoConfig.setEmailUsuario(ManagerFactory.getUserManager().get(sessionConfig, senderUserId, transaction).getEmail());
		transicaoConfig.setResponsavel(responsavel);
		transicaoConfig.setArea(area);
		transicaoConfig.setTransicaoId(transition.getId());
		transicaoConfig.setTransicao(transition.getName());
		transicaoConfig.setEstadoInicial(initialStateName);
		transicaoConfig.setEstadoFinal(finalStateName);
		transicaoConfig.setContentLocaleId(contentLocale.getId());
		transicaoConfig.setItemId(contentLocale.getActiveVersion().getItemId());
		transicaoConfig.setPrimaryName(primaryNameValue);
		transicaoConfig.setServiceInstanceName(serviceInstanceConfig.getName());
		transicaoConfig.setServiceInstanceId(serviceInstanceId);
		// Friendly path of the channel holding the service instance, stored with the record.
		String parentChannelFriendlyPath = ManagerFactory.getChannelManager().getFriendlyPath(sessionConfig, serviceInstanceConfig.getChannelId(), transaction);
		transicaoConfig.setServiceInstancePath(parentChannelFriendlyPath);
		// Time of this handler run, taken from the server clock in milliseconds.
		Date dateNow = new Date ();
		java.sql.Timestamp data = new java.sql.Timestamp(dateNow.getTime());
		transicaoConfig.setData(data);

		// Written through the same transaction object that was passed to the handler.
		acompanhamentoPublicacaoManager.inserirTransicao(sessionConfig, transicaoConfig, transaction);

	}

	/**
	 * Adds the user of the last recorded transition for this content locale, then that user's
	 * responsible person if one is registered. If the user record is missing, the alert mail is
	 * queued and the user is skipped. The responsible-person lookup still runs with the same id.
	 */
	protected IMultipleMail prepararSolicitanteResponsavel(SessionConfig sessionConfig, IMultipleMail mail, AcompanhamentoPublicacaoManager acompanhamentoPublicacaoManager, ContentLocale contentLocale, ITransaction transaction) throws PortalException
	{
		String userId = acompanhamentoPublicacaoManager.getLastTransitionUserIdByContentLocaleId(sessionConfig, contentLocale.getId(), transaction);
		String userMail = null;

		try {
			userMail = ManagerFactory.getUserManager().get(sessionConfig, userId, transaction).getEmail();
		} catch (PortalObjectNotFoundException e) {
			enviarErrorEmail(sessionConfig, transaction, contentLocale);
		}

		// A user with no email, or with an address already in the mail, is not added.
		if (userMail != null && !isDuplicatedMail(sessionConfig, mail, userMail))
		{
			// The full name comes from a second lookup of the same user.
			String userFullName = ManagerFactory.getUserManager().get(sessionConfig, userId, transaction).getFullName();

			IMailDestination destination = ManagerFactory.getSendMailManager().createMailDestination();
			destination.setEmailAddress(userMail);
			destination.setName(userFullName);
			mail.getDestinations().add(destination);
		}

		ResponsavelConfig responsavelConfig = acompanhamentoPublicacaoManager.getByUserId(sessionConfig, userId, transaction);

		// Without a responsible-person record, only the user, if found, is added.
		if (responsavelConfig==null) { return mail; }

		String responsavelMail = responsavelConfig.getEmailResponsavel();

		if (responsavelMail != null && !isDuplicatedMail(sessionConfig, mail, responsavelMail))
		{
			String responsavelName = responsavelConfig.getResponsavel();

			IMailDestination destination = ManagerFactory.getSendMailManager().createMailDestination();
			destination.setEmailAddress(responsavelMail);
			destination.setName(responsavelName);
			mail.getDestinations().add(destination);
		}

		return mail;
	}

	/**
	 * Adds the content locale's creator as a recipient. A missing user record queues the alert
	 * mail and leaves the recipients unchanged.
	 */
	protected IMultipleMail prepararEmailAutor(SessionConfig sessionConfig, IMultipleMail mail, ContentLocale contentLocale, ITransaction transaction) throws PortalException
	{
		String authorId = contentLocale.getCreatedBy();
		String authorMail = null;

		try {
			authorMail = ManagerFactory.getUserManager().get(sessionConfig, authorId, transaction).getEmail();
		} catch (PortalObjectNotFoundException e) {
			enviarErrorEmail(sessionConfig, transaction, contentLocale);
		}

		if (authorMail != null && !isDuplicatedMail(sessionConfig, mail, authorMail))
		{
			String authorFullName = ManagerFactory.getUserManager().get(sessionConfig, authorId, transaction).getFullName();

			IMailDestination destination = ManagerFactory.getSendMailManager().createMailDestination();
			destination.setEmailAddress(authorMail);
			destination.setName(authorFullName);
			mail.getDestinations().add(destination);
		}
		return mail;

	}

	/**
	 * Adds the responsible person registered for the creator. The address and name come from that
	 * record, not from a portal user lookup.
	 */
	protected IMultipleMail prepararEmailResponsavelDoAutor(SessionConfig sessionConfig, IMultipleMail mail, AcompanhamentoPublicacaoManager acompanhamentoPublicacaoManager, ContentLocale contentLocale, ITransaction transaction) throws PortalException
	{
		String authorId = contentLocale.getCreatedBy();
		ResponsavelConfig responsavelConfig = acompanhamentoPublicacaoManager.getByUserId(sessionConfig, authorId, transaction);

		if (responsavelConfig==null) { return mail; }

		String responsavelMail = responsavelConfig.getEmailResponsavel();

		if (responsavelMail != null && !isDuplicatedMail(sessionConfig, mail, responsavelMail))
		{
			String responsavelName = responsavelConfig.getResponsavel();

			IMailDestination destination = ManagerFactory.getSendMailManager().createMailDestination();
			destination.setEmailAddress(responsavelMail);
			destination.setName(responsavelName);
			mail.getDestinations().add(destination);
		}

		return mail;
	}

	/**
	 * Collects users from the new assignee: a group expands to its members, and any other
	 * principal is looked up as a user. With no assignee, it takes every user the workflow reports
	 * as a possible assignee of the destination state.
	 */
	protected IMultipleMail prepararEmailTodosComAcesso(SessionConfig sessionConfig, ContentLocale contentLocale, String transitionId, String sourceId, IMultipleMail mail, ContentWorkflowMetaData newWorkflowMetaData, String serviceInstanceId, WorkflowStateConfig workflowStateConfig, ITransaction transaction) throws PortalException
	{
		Collection<UserConfig> users = new ArrayList<UserConfig>();
		String assignedToId = newWorkflowMetaData.getAssignedTo();

		if (assignedToId != null)
		{
			PrincipalConfig assignedTo = ManagerFactory.getPrincipalManager().get(sessionConfig, assignedToId, transaction);

			// principal do tipo grupo: notificar os membros
			if (assignedTo.getType() == 2)
			{
				// Each member id is resolved to a user record. A missing member record is not
				// caught here and propagates.
				Collection<String> userIds = ManagerFactory.getGroupManager().getMembers(sessionConfig, assignedToId, 1, true, transaction);

				for(String userId : userIds)
					users.add(ManagerFactory.getUserManager().get(sessionConfig, userId, transaction));
			}
			else
			{
				// Unlike the possible-assignee loop, a not-found error for a direct assignee
				// propagates.
				users.add(ManagerFactory.getUserManager().get(sessionConfig, assignedToId, transaction));
			}
		}
		else
		{
			Collection<String> possibleAssignedTos = ContentManagerFactory.getWorkflowManager().getPossibleAssignedTo(sessionConfig, serviceInstanceId, workflowStateConfig, transaction);

			// Possible assignees with no user record are skipped silently.
			for(String userId : possibleAssignedTos)
			{
				try {
					UserConfig user = ManagerFactory.getUserManager().get(sessionConfig, userId, transaction);
					users.add(user);
				} catch (PortalObjectNotFoundException e) {					}
			}
		}

		// Users without an email, or whose address is already present, are skipped.
		for (UserConfig user : users)
		{
			String email = user.getEmail();

			if (email != null && !isDuplicatedMail(sessionConfig, mail, email))
			{
				IMailDestination destination = ManagerFactory.getSendMailManager().createMailDestination();
				destination.setEmailAddress(email);
				destination.setName(user.getFullName());
				mail.getDestinations().add(destination);
			}
		}
		return mail;

	}

	/**
	 * Fills the subject and HTML body from localization keys with parameters separated by ';',
	 * then queues the mail. The keys are resolved against the workflow's resource in the session
	 * locale.
	 */
	protected void enviarEmail(SessionConfig sessionConfig, ContentLocale contentLocale, String serviceInstanceId, String primaryNameValue, IMultipleMail mail, UserConfig sender, ContentWorkflowMetaData newWorkflowMetaData, WorkflowConfig workflow, ContentTableSource contentSource, ITransaction transaction) throws PortalException
	{
		// Joins first name, a space and last name when the last name is non-empty. First "A" with
		// last "B" gives "A B"; an empty last name leaves just "A".
		String senderName = sender.getFirstName();
		String senderLastName = sender.getLastName();

		if (senderLastName != null && senderLastName.length() > 0)
			senderName += " " + senderLastName;

		// Uses the state from the new metadata, i.e. the state after the transition.
		WorkflowStateConfig state = workflow.getState(newWorkflowMetaData.getStateId());

		// localizar o nome do estado para enviar o email
		String stateName = ManagerFactory.getLocalizationManager().localize(state.getName(), workflow.getResource(), sessionConfig.getLocale());

		// definir assunto do email
		String valueInSubject = primaryNameValue;

		// The subject keeps at most the first 50 characters of the primary name; a 72-character
		// name is cut to 50.
		if (valueInSubject.length() > 50)
			valueInSubject = valueInSubject.substring(0, 50);

		// Each value is escaped with TextUtil so it stays a single parameter in the ';'-separated
		// string.
		String subject = "STR_MAIL_SUBJECT;" + TextUtil.escapeLocalizationParameter(valueInSubject) + ";" + TextUtil.escapeLocalizationParameter(senderName) + ";" + TextUtil.escapeLocalizationParameter(stateName);
		subject = ManagerFactory.getLocalizationManager().localize(subject, workflow.getResource(), sessionConfig.getLocale());
		mail.setSubject(subject);

		// definir a url para o conteudo
		String url = getWebsiteUrl() + "/hyperlink.jsp?" + "lumI" + "=" + contentSource.getAdministrationInterfaceId() + "&" + "lumSI" + "=" + serviceInstanceId;

		// definir texto no corpo do email
		String msg = "STR_MAIL_BODY;" + TextUtil.escapeLocalizationParameter(XmlUtil.encodeXml(primaryNameValue)) + ";" + TextUtil.escapeLocalizationParameter(XmlUtil.encodeXml(senderName)) + ";" + TextUtil.escapeLocalizationParameter(XmlUtil.encodeXml(stateName)) + ";" + TextUtil.escapeLocalizationParameter(XmlUtil.encodeXml(state.getColorStrong())) + ";" + TextUtil.escapeLocalizationParameter(url);
		// Body values were XML-encoded before escaping because the result is set as HTML. The
		// link, built from getWebsiteUrl plus the interface and service-instance ids, is only
		// escaped.
		msg = ManagerFactory.getLocalizationManager().localize(msg, workflow.getResource(), sessionConfig.getLocale());
		mail.getBody().setHtmlMsg(msg);

		// enviar email
		ManagerFactory.getSendMailManager().addMailToSendQueue(sessionConfig, mail, null, transaction);
	}

	/**
	 * Queues a plain-text alert to a fixed address, naming the creator id and the content locale
	 * id. Both user-lookup helpers call it when a user record is not found.
	 */
	protected void enviarErrorEmail(SessionConfig sessionConfig, ITransaction transaction, ContentLocale contentLocale) throws PortalException
	{
		StringBuffer messageBody = new StringBuffer();
		messageBody.append("O autor \"" + contentLocale.getCreatedBy() + "\" não foi encontrado na tabela LUM_USER. ");
		messageBody.append("Autor não comunicado por email da aprovação do conteúdo de ID \"" + contentLocale.getId() + "\"");

		ISingleMail errorMail = ManagerFactory.getSendMailManager().createSingleMail();
		errorMail.setTo("grp-alertas@portal.example");
		errorMail.setSubject("Erro ao Obter Autor de Conteúdo no Portal Lumis");
		// The notice is queued inside the given transaction.
		errorMail.getBody().setTextMsg(messageBody.toString());
		ManagerFactory.getSendMailManager().addMailToSendQueue(sessionConfig, errorMail, null, transaction);
	}

	/**
	 * Verifica se o email ja esta na colecao de email
	 *
	 * @param mail
	 *            email com a colecao de destinatarios
	 * @param email
	 *            endereco de email a verificar
	 * @return verdadeiro, se o email ja existe na colecao de email
	 * @throws PortalException
	 */
	protected boolean isDuplicatedMail(SessionConfig sessionConfig, IMultipleMail mail, String email) throws PortalException
	{
		Collection<IMailDestination> destinations = mail.getDestinations();
		for (IMailDestination destination : destinations)
		{
			// The match is exact and case-sensitive, so addresses differing only in letter case
			// are both added. The sessionConfig argument is not used.
			if (email.equals(destination.getEmailAddress()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the portal URL.
	 */
	protected String getWebsiteUrl()
	{
		// Used by enviarEmail as the prefix of the content link.
		return PortalContext.getFrameworkUrl();
	}
}
