/*
 * Records an ombudsman complaint as a table row and, for the sendMail action, also queues an HTML
 * email describing it. init takes the send time and reads the three mail settings from the service
 * instance's custom properties. processAction builds the mail body from request parameters and
 * adds it, with the send time, as DSC_CONTEUDO and DAT_ENVIO for the inherited table insert. For
 * sendMail it queues the mail in the same transaction, then lets the superclass insert the row.
 * Optional fields missing from the request appear in the body as nullMessage.
 */
package sai.service.ouvidoria;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import lumis.doui.processaction.ProcessActionContainer;
import lumis.doui.source.field.ISourceField;
import lumis.doui.table.TableAddDataProcessActionHandler;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.sendmail.ISingleMail;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class OuvidoriaProcessActionHandler extends TableAddDataProcessActionHandler {

	private static final String SENDMAIL_ACTION = "sendMail";
	private String sourceEmail = null;
	private String destinationEmail = null;
	private String emailSubject = null;
	private Timestamp sentDate = null;
	private String mailContent = null;
	/**
	 * Placeholder shown in the mail for optional answers that were not given.
	 */
	private String nullMessage = "Não Informado";

	@Override
	public void processAction() throws PortalException {
		String action = XmlUtil.readAttributeString("actionType", processActionNode);
		mailContent = getMailContent();
		
		Map<String, Object> newParam = new HashMap<String, Object>();
		newParam.put("DSC_CONTEUDO", mailContent);
		newParam.put("DAT_ENVIO", sentDate);
		// Request parameters are added last, so a submitted DSC_CONTEUDO or DAT_ENVIO would
		// replace the computed values.
		newParam.putAll(parameters);
		parameters = newParam;
		
		if(SENDMAIL_ACTION.equals(action)) {
			// The mail is put on the send queue within the handler's transaction, before the row
			// insert that follows.
			processSendMailAction();				
		}
		
		super.processAction();		
		addDefaultResponse();
	}
	
	@Override
	public void init(Node processActionNode, ProcessActionContainer processActionContainer) throws PortalException {
		super.init(processActionNode, processActionContainer);
		// One timestamp is taken per handler instance, so DAT_ENVIO records when init ran.
		sentDate = new Timestamp(Calendar.getInstance().getTimeInMillis());
		destinationEmail = getDestationEmail();
		sourceEmail = getSourceEmail();
		emailSubject = getEmailSubject();
	}		
	
	private void processSendMailAction() throws PortalException {
		ISingleMail mail = ManagerFactory.getSendMailManager().createSingleMail();
		// The sender is set only when configured; the destination and subject are always set, even
		// when their properties are null.
		if(sourceEmail != null && !"".equals(sourceEmail)) {
			mail.setFrom(sourceEmail);
		}
		mail.setSubject(emailSubject);
		mail.setTo(destinationEmail);				
		mail.getBody().setHtmlMsg(mailContent);
		ManagerFactory.getSendMailManager().addMailToSendQueue(sessionConfig, mail, null, transaction);		
	}

	private String getMailContent() throws PortalException {
		String nomeReclamante = (String) getParameter("NOM_RECLAMANTE", String.class);
		String nomeSegurado = (String) getParameter("NOM_SEGURADO", String.class);
		String pj = (String) getParameter("PJ", String.class);
		// PJ becomes Sim only for the exact string true; any other value gives Não.
		if(pj.equals("true")){pj = "Sim";} else {pj = "Não";}
		String cpfCnpj = (String) getParameter("CPF_CNPJ", String.class);
		String email = (String) getParameter("DSC_EMAIL", String.class);
		String produto = (String) getParameter("PRODUTO", String.class);
		// The lookup turns the submitted option value into its label; when no option matches it
		// returns null, and nullMessage is used instead.
		if (produto != null){
			produto = getValueInOptionLookup("PRODUTO", produto);
		}
		if (produto == null){produto = nullMessage;}
		String numReclamacao = (String) getParameter("NUM_RECLAMACAO", String.class);
		if (numReclamacao != null){
			// Dots are stripped from identifiers, so 123.456.789 becomes 123456789.
			numReclamacao = numReclamacao.replaceAll("\\.", ""); 
		}else{numReclamacao = nullMessage;}
		String quemEhVoce = (String) getParameter("QUEM_E_VOCE", String.class);
		if (quemEhVoce != null){
			quemEhVoce = getValueInOptionLookup("QUEM_E_VOCE", quemEhVoce);
		}
		if (quemEhVoce == null){quemEhVoce = nullMessage;}
		String numApolice = (String) getParameter("NUM_APOLICE", String.class);
		if (numApolice != null) {
			numApolice = numApolice.replaceAll("\\.", "");
		}else{numApolice = nullMessage;}
		
		String numSinistro = (String) getParameter("NUM_SINISTRO", String.class);
		if (numSinistro != null){
			numSinistro = numSinistro.replaceAll("\\.", "");
		}else{numSinistro = nullMessage;}
		String numTitCap = (String) getParameter("NUM_TITULO_CAP", String.class);
		if (numTitCap != null){
			numTitCap = numTitCap.replaceAll("\\.", "");
		}else{numTitCap = nullMessage;}
		String uf = (String) getParameter("SIG_UF", String.class);
		String cidade = (String) getParameter("CIDADE", String.class);
		// An empty DDD is treated as absent so that it produces no leading separator.
		String ddd = ("".equals(getParameter("DDD", String.class))) ? null
				: (String) getParameter("DDD", String.class);
		String telefone = (String) getParameter("TELEFONE", String.class);

		// For example, DDD 21 with 1234.5678 gives 21 - 12345678 after dots are stripped, and DDD
		// 21 alone gives 21 - . With no DDD and no number the result is empty and becomes
		// nullMessage.
		telefone = (ddd != null ? ddd + " - " : "") +
				(telefone != null ? telefone : "");
		
		if (telefone != null && !"null".equals(telefone) && !"".equals(telefone)){
			telefone = telefone.replaceAll("\\.", "");
		}else{
			telefone = nullMessage;
		}

		String mensagem = (String) getParameter("MENSAGEM", String.class);

		String mailFormat = getMailFormatString(nomeReclamante, nomeSegurado, email, produto, numReclamacao, quemEhVoce, numApolice, numSinistro, numTitCap, uf, cidade, telefone, mensagem, cpfCnpj, pj);

		return mailFormat;
	}

	private String getMailFormatString(String nomeReclamante, String nomeSegurado, String email, String produto, String numReclamacao, String quemEhVoce, String numApolice, String numSinistro, String numTitCap, String uf, String cidade, String telefone, String mensagem, String cpfCnpj, String pj)	throws PortalException {
		
		/* ";" separa os argumentos de localize; nos valores é trocado por "_ptoVirgula_" e restaurado depois */
		String ret = localize("STR_MAIL_FORMAT;" + toArg(nomeReclamante) + ";" + toArg(nomeSegurado) + ";" + toArg(pj) + ";" +toArg(cpfCnpj) + ";" + toArg(email) + ";" + toArg(produto) + ";" + toArg(numReclamacao) +  ";" + toArg(quemEhVoce) + ";" + toArg(numApolice) + ";" + toArg(numSinistro) + ";" + toArg(numTitCap) + ";" + toArg(uf) + ";" + toArg(cidade) + ";" + toArg(telefone) + ";" + toArg(mensagem));
		// Any _ptoVirgula_ that appears in the localized text, including one typed by the user,
		// also turns into a semicolon.
		return ret.replace("_ptoVirgula_",";");
	}

	/**
	 * HTML special characters are escaped so that values appear literally in the HTML mail. For
	 * example, a;b<c becomes a_ptoVirgula_b&lt;c here and reads a;b&lt;c in the final body.
	 */
	private static String toArg(String value) {
		String s = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
		return s.replace(";", "_ptoVirgula_");
	}

	private String getDestationEmail() throws PortalException {
		return getServiceInstanceProperty(ConfiguracaoDataProvider.PROPERTY_EMAIL_DESTINO);
	}

	private String getSourceEmail() throws PortalException {
		return getServiceInstanceProperty(ConfiguracaoDataProvider.PROPERTY_EMAIL_FONTE);
	}

	private String getEmailSubject() throws PortalException {
		return getServiceInstanceProperty(ConfiguracaoDataProvider.PROPERTY_ASSUNTO_EMAIL);
	}

	/**
	 * All three mail settings come from the request's service instance, the same instance
	 * ConfiguracaoDataProvider reads from.
	 */
	private String getServiceInstanceProperty(String propertyName) throws PortalException {
		return ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, this.douiContext.getRequest().getServiceInstanceConfig().getId(), propertyName, transaction);
	}

	private String getValueInOptionLookup(String fieldId, String lookUpValue) throws PortalException
	{
		String ret = null;
		if ((fieldId != null) && (lookUpValue != null))
		{
			ISourceField field = ((TableSource)(Object)source).getField(fieldId);
			if (field != null)
			{
				Node fieldsNode = ((TableSource)(Object)source).getFieldsDefinitionNode();
				Node fieldNode = XmlUtil.selectSingleNode("./field[@id='"+ fieldId+"']", fieldsNode);
				Node fieldOptionNode = XmlUtil.selectSingleNode("./options/option[@value='"+ lookUpValue +"']", fieldNode);
				
				if (fieldOptionNode != null){
					ret = XmlUtil.readNodeString(".", fieldOptionNode);
				}
			}
		}
		return ret;
	}

}
