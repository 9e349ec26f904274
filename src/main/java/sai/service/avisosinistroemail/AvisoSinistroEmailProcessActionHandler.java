/*
 * Turns a submitted claim-notice form into an AvisoSinistroEmail record, mails it to a configured
 * address and stores it. processAction reads the actionType attribute of the action's XML node and
 * hands off to one of three builder methods, one per form kind (condominium, house, business).
 * Each builder copies request parameters into a fresh record and looks up the destination address
 * saved for its kind on the current service instance. It then calls the manager to send the mail
 * and persist the record, in that order, and adds the default response.
 */
package sai.service.avisosinistroemail;

import java.util.Date;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.doui.source.field.ISourceField;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class AvisoSinistroEmailProcessActionHandler extends
		ProcessActionHandler<Source<ISourceField>> {

	/**
	 * Values accepted in the actionType attribute; each selects one builder method below, and the
	 * comparison is exact and case-sensitive.
	 */
	private static final String SEND_MAIL_CONDOMINIO = "sendMailCondominio";
    private static final String SEND_MAIL_CASA = "sendMailCasa";
    private static final String SEND_MAIL_EMPRESARIAL = "sendMailEmpresarial";

	@Override
	public void processAction() throws PortalException {
		String actionType = XmlUtil.readAttributeString("actionType",
				processActionNode);
		// A value other than these three constants falls through every branch, so nothing is
		// built, sent or stored and no default response is added.
		if (actionType.equals(SEND_MAIL_CONDOMINIO)) {
			processSendMessageCondominio();
		} else if (actionType.equals(SEND_MAIL_CASA)) {
			processSendMessageCasa();
		} else if (actionType.equals(SEND_MAIL_EMPRESARIAL)) {
			processSendMessageEmpresarial();
		}

	}

	/**
	 * Builds the condominium notice. Besides the shared insured, requester and claim fields, it
	 * reads the first broker's name and phone, the coverage start date, the full third-party block
	 * including loss amount, damage text and the other-third-party flag and details, and the claim
	 * loss amount.
	 */
	public void processSendMessageCondominio() throws PortalException {

		AvisoSinistroEmail avisoSinistro = new AvisoSinistroEmail();
		avisoSinistro.setTipo((byte)2);// Condominio
		// The send timestamp comes from the server clock when the record is built, before the mail
		// is actually sent.
		avisoSinistro.setDataEnvio(new Date());
		avisoSinistro.setNomeSegurado((String) this.getParameter("NOM_SEGURADO", String.class));
		// Affected coverages arrive as a multi-valued parameter, so they are read as a String
		// array rather than a single String.
		avisoSinistro.setGarantias((String[])this.getParameter("IDC_GARANTIA_ATINGIDA", String[].class));
		avisoSinistro.setEmail((String) this.getParameter("DSC_EMAIL", String.class));
		avisoSinistro.setCnpj((String) this.getParameter("NUM_CNPJ", String.class));
		avisoSinistro.setCpf((String) this.getParameter("NUM_CPF", String.class));
		avisoSinistro.setNumeroApolice((String) this.getParameter("NUM_APOLICE", String.class));
		avisoSinistro.setNomeSolicitante((String) this.getParameter("NOM_SOLICITANTE", String.class));
		
		// When the chosen relationship contains OUTRO in any letter case, the free-text name is
		// appended after a dash. For example, IDC_RELACAO "Outro" with NOM_OUTRO_RELACAO "Vizinho"
		// gives "Outro - Vizinho". Other values, and null, pass through unchanged.
		String relacao = (String) this.getParameter("IDC_RELACAO", String.class);
		if(relacao != null && relacao.toUpperCase().contains("OUTRO")){
		    relacao += " - " + (String) this.getParameter("NOM_OUTRO_RELACAO", String.class);    
		}
		avisoSinistro.setRelacaoSolicitanteSegurado(relacao);
		// Area codes and phone numbers are read as Integer, so a leading zero typed in the form
		// cannot be kept in the record.
		avisoSinistro.setDddSolicitante1((Integer) this.getParameter("NUM_DDD1", Integer.class));
		avisoSinistro.setTelefoneSolicitante1((Integer) this.getParameter("NUM_TELEFONE1", Integer.class));
		avisoSinistro.setDddSolicitante2((Integer) this.getParameter("NUM_DDD2", Integer.class));
		avisoSinistro.setTelefoneSolicitante2((Integer) this.getParameter("NUM_TELEFONE2", Integer.class));
		avisoSinistro.setDddFaxSolicitante((Integer) this.getParameter("NUM_DDD_FAX", Integer.class));
		avisoSinistro.setFaxSolicitante((Integer) this.getParameter("NUM_FAX", Integer.class));
		avisoSinistro.setContatoCom((String) this.getParameter("IDC_CONTATO", String.class));
		avisoSinistro.setNomeCorretor((String) this.getParameter("NOM_CORRETOR", String.class));
		avisoSinistro.setDddCorretor((Integer) this.getParameter("NUM_DDD_CORRETOR", Integer.class));
		avisoSinistro.setTelefoneCorretor((Integer) this.getParameter("NUM_TELEFONE_CORRETOR", Integer.class));
		avisoSinistro.setNomeCorretor2((String) this.getParameter("NOM_CORRETOR2", String.class));
		avisoSinistro.setDataContratacao((Date) this.getParameter("DAT_CONTRATACAO", Date.class));
		avisoSinistro.setDataInicioVigencia((Date) this.getParameter("DAT_INICIO_VIGENCIA", Date.class));
		avisoSinistro.setNumeroProposta((String) this.getParameter("NUM_PROPOSTA", String.class));	
		avisoSinistro.setNomeTerceiro((String) this.getParameter("NOM_TERCEIRO", String.class));
		avisoSinistro.setDddTerceiro((Integer) this.getParameter("NUM_DDD_TERCEIRO", Integer.class));
		avisoSinistro.setTelefoneTerceiro((Integer) this.getParameter("NUM_TELEFONE_TERCEIRO", Integer.class));
		avisoSinistro.setEnderecoTerceiro((String) this.getParameter("ENDERECO_TERCEIRO", String.class) );
		avisoSinistro.setBairroTerceiro((String) this.getParameter("BAIRRO_TERCEIRO", String.class));
		avisoSinistro.setCidadeTerceiro((String) this.getParameter("CIDADE_TERCEIRO", String.class));
		avisoSinistro.setUfTerceiro((String) this.getParameter("SIG_UF_TERCEIRO", String.class));
		avisoSinistro.setPrejuizoTerceiro((Integer)this.getParameter("PREJUIZO_TERCEIRO", Integer.class));
		avisoSinistro.setDanosTerceiro((String) this.getParameter("DSC_DANOS_TERCEIRO", String.class));
		// Only this builder reads the third-party loss, damage and other-third-party fields. The
		// house builder stops at the third party's address and state, and the business builder
		// reads no third-party data at all.
		avisoSinistro.setExisteOutroTerceiro((Boolean) this.getParameter("EXISTE_OUTRO_TERCEIRO", Boolean.class));
		avisoSinistro.setOutroTerceiro((String) this.getParameter("DADOS_OUTRO_TERCEIRO", String.class));
		avisoSinistro.setDataSinistro((Date) this.getParameter("DAT_SINISTRO", Date.class));
		avisoSinistro.setEnderecoSinistro((String) this.getParameter("ENDERECO_SINISTRO", String.class));
		avisoSinistro.setBairroSinistro((String) this.getParameter("BAIRRO_SINISTRO", String.class));
		avisoSinistro.setCidadeSinistro((String) this.getParameter("CIDADE_SINISTRO", String.class));
		avisoSinistro.setUfSinistro((String) this.getParameter("SIG_UF_SINISTRO", String.class));
		avisoSinistro.setDescricaoSinistro((String) this.getParameter("DSC_SINISTRO", String.class));
		avisoSinistro.setPrejuizoSinistro((Integer)this.getParameter("PREJUIZO_SINISTRO", Integer.class));

		
		// The key passed to getEmailDestino must stay equal to
		// ConfiguracaoDataProvider.PROPERTY_EMAIL_DESTINO_CONDOMINIO, the name under which the
		// configuration screen saves this address.
		AvisoSinistroEmailManager avisoSinistroEmailManager = new AvisoSinistroEmailManager();
		// The address is looked up by the id of the service instance this source belongs to. The
		// configuration screen saves to the instance that owns its calling interface, so keep both
		// pointing at the same instance.
		String serviceInstanceId = source.getSourceContext().getServiceInstanceConfig().getId();  
		String emailDestino = avisoSinistroEmailManager.getEmailDestino(sessionConfig, "EmailDestinoCondominio", serviceInstanceId, transaction);
		// The mail is sent before the record is stored, and both calls share one transaction. If
		// sendMail throws, addAvisoSinistro is never reached.
		avisoSinistroEmailManager.sendMail(sessionConfig, emailDestino, avisoSinistro, transaction);
		avisoSinistroEmailManager.addAvisoSinistro(avisoSinistro,transaction);

		// Reached only after both sending and storing have returned.
		this.addDefaultResponse();
	}

	/**
	 * Builds the house notice. It also reads the insured's home, mobile and work phones, the work
	 * extension and two e-mail addresses. It does not read the first broker's name and phone, the
	 * coverage start date, the third-party loss or damage fields, or the claim loss amount.
	 */
	public void processSendMessageCasa() throws PortalException {
		
		AvisoSinistroEmail avisoSinistro = new AvisoSinistroEmail();
		avisoSinistro.setTipo((byte)3);// Casa
		avisoSinistro.setDataEnvio(new Date());
		avisoSinistro.setNomeSegurado((String) this.getParameter("NOM_SEGURADO", String.class));
		avisoSinistro.setGarantias((String[])this.getParameter("IDC_GARANTIA_ATINGIDA", String[].class));
		avisoSinistro.setEmail((String) this.getParameter("DSC_EMAIL", String.class));
		avisoSinistro.setCnpj((String) this.getParameter("NUM_CNPJ", String.class));
		avisoSinistro.setCpf((String) this.getParameter("NUM_CPF", String.class));
		avisoSinistro.setNumeroApolice((String) this.getParameter("NUM_APOLICE", String.class));
		// The insured's own contact fields carry the _SEG suffix, which keeps them apart from the
		// requester's NUM_DDD1 and NUM_TELEFONE1 fields read further down.
		avisoSinistro.setDddResSegurado1((Integer) this.getParameter("NUM_DDD1_SEG", Integer.class));
		avisoSinistro.setTelefoneResSegurado1((Integer) this.getParameter("NUM_TELEFONE1_SEG", Integer.class));
		avisoSinistro.setDddResSegurado2((Integer) this.getParameter("NUM_DDD2_SEG", Integer.class));
		avisoSinistro.setTelefoneResSegurado2((Integer) this.getParameter("NUM_TELEFONE2_SEG", Integer.class));
		avisoSinistro.setDddCelSegurado((Integer) this.getParameter("NUM_DDD_CEL_SEG", Integer.class));
		avisoSinistro.setTelefoneCelSegurado((Integer) this.getParameter("NUM_CEL_SEG", Integer.class));
		avisoSinistro.setDddComercSegurado((Integer) this.getParameter("NUM_DDD_COM_SEG", Integer.class));
		avisoSinistro.setTelefoneComercSegurado((Integer) this.getParameter("NUM_COM_SEG", Integer.class));
		avisoSinistro.setRamalComercSegurado((Integer) this.getParameter("NUM_RAMAL_SEG", Integer.class));
		avisoSinistro.setEmailResidSegurado((String) this.getParameter("EMAIL_SEG", String.class));
		avisoSinistro.setEmailComercSegurado((String) this.getParameter("EMAIL_COM_SEG", String.class));
		avisoSinistro.setNomeSolicitante((String) this.getParameter("NOM_SOLICITANTE", String.class));

		// Same relationship rule as the condominium builder: a value containing OUTRO gets " - "
		// and the free-text name appended.
		String relacao = (String) this.getParameter("IDC_RELACAO", String.class);
		if(relacao != null && relacao.toUpperCase().contains("OUTRO")){
		    relacao += " - " + (String) this.getParameter("NOM_OUTRO_RELACAO", String.class);    
		}
		avisoSinistro.setRelacaoSolicitanteSegurado(relacao);
		avisoSinistro.setDddSolicitante1((Integer) this.getParameter("NUM_DDD1", Integer.class));
		avisoSinistro.setTelefoneSolicitante1((Integer) this.getParameter("NUM_TELEFONE1", Integer.class));
		avisoSinistro.setDddSolicitante2((Integer) this.getParameter("NUM_DDD2", Integer.class));
		avisoSinistro.setTelefoneSolicitante2((Integer) this.getParameter("NUM_TELEFONE2", Integer.class));
		avisoSinistro.setDddFaxSolicitante((Integer) this.getParameter("NUM_DDD_FAX", Integer.class));
		avisoSinistro.setFaxSolicitante((Integer) this.getParameter("NUM_FAX", Integer.class));
		avisoSinistro.setContatoCom((String) this.getParameter("IDC_CONTATO", String.class));
		avisoSinistro.setNomeCorretor2((String) this.getParameter("NOM_CORRETOR2", String.class));
		avisoSinistro.setDataContratacao((Date) this.getParameter("DAT_CONTRATACAO", Date.class));
		avisoSinistro.setNumeroProposta((String) this.getParameter("NUM_PROPOSTA", String.class));	
		avisoSinistro.setNomeTerceiro((String) this.getParameter("NOM_TERCEIRO", String.class));
		avisoSinistro.setDddTerceiro((Integer) this.getParameter("NUM_DDD_TERCEIRO", Integer.class));
		avisoSinistro.setTelefoneTerceiro((Integer) this.getParameter("NUM_TELEFONE_TERCEIRO", Integer.class));
		avisoSinistro.setEnderecoTerceiro((String) this.getParameter("ENDERECO_TERCEIRO", String.class) );
		avisoSinistro.setBairroTerceiro((String) this.getParameter("BAIRRO_TERCEIRO", String.class));
		avisoSinistro.setCidadeTerceiro((String) this.getParameter("CIDADE_TERCEIRO", String.class));
		avisoSinistro.setUfTerceiro((String) this.getParameter("SIG_UF_TERCEIRO", String.class));
		avisoSinistro.setDataSinistro((Date) this.getParameter("DAT_SINISTRO", Date.class));
		avisoSinistro.setEnderecoSinistro((String) this.getParameter("ENDERECO_SINISTRO", String.class));
		avisoSinistro.setBairroSinistro((String) this.getParameter("BAIRRO_SINISTRO", String.class));
		avisoSinistro.setCidadeSinistro((String) this.getParameter("CIDADE_SINISTRO", String.class));
		avisoSinistro.setUfSinistro((String) this.getParameter("SIG_UF_SINISTRO", String.class));
		avisoSinistro.setDescricaoSinistro((String) this.getParameter("DSC_SINISTRO", String.class));

		
		// Uses the EmailDestinoCasa key, which must match
		// ConfiguracaoDataProvider.PROPERTY_EMAIL_DESTINO_CASA. The send, store and respond steps
		// then run in the same order as in the other builders.
		AvisoSinistroEmailManager avisoSinistroEmailManager = new AvisoSinistroEmailManager();
		String serviceInstanceId = source.getSourceContext().getServiceInstanceConfig().getId();  
		String emailDestino = avisoSinistroEmailManager.getEmailDestino(sessionConfig, "EmailDestinoCasa", serviceInstanceId, transaction);
		avisoSinistroEmailManager.sendMail(sessionConfig, emailDestino, avisoSinistro, transaction);
		avisoSinistroEmailManager.addAvisoSinistro(avisoSinistro,transaction);

		this.addDefaultResponse();
	}
	/**
	 * Builds the business notice. It reads the shared insured, requester, broker and claim fields
	 * plus the coverage start date and the claim loss amount, but no third-party fields. The
	 * fields are read in a different order from the other builders.
	 */
	public void processSendMessageEmpresarial() throws PortalException {
		
		AvisoSinistroEmail avisoSinistro = new AvisoSinistroEmail();
		avisoSinistro.setTipo((byte)1);//Empresarial
		avisoSinistro.setDataEnvio(new Date());
		avisoSinistro.setNomeSegurado((String) this.getParameter("NOM_SEGURADO", String.class));
		avisoSinistro.setCnpj((String) this.getParameter("NUM_CNPJ", String.class));
		avisoSinistro.setCpf((String) this.getParameter("NUM_CPF", String.class));
		avisoSinistro.setNumeroApolice((String) this.getParameter("NUM_APOLICE", String.class));
		avisoSinistro.setNomeSolicitante((String) this.getParameter("NOM_SOLICITANTE", String.class));

		// Same relationship rule as the other builders: OUTRO in any case appends " - " and the
		// free-text name.
		String relacao = (String) this.getParameter("IDC_RELACAO", String.class);
		if(relacao != null && relacao.toUpperCase().contains("OUTRO")){
		    relacao += " - " + (String) this.getParameter("NOM_OUTRO_RELACAO", String.class);    
		}
		avisoSinistro.setRelacaoSolicitanteSegurado(relacao);
		avisoSinistro.setDddSolicitante1((Integer) this.getParameter("NUM_DDD1", Integer.class));
		avisoSinistro.setTelefoneSolicitante1((Integer) this.getParameter("NUM_TELEFONE1", Integer.class));
		avisoSinistro.setDddSolicitante2((Integer) this.getParameter("NUM_DDD2", Integer.class));
		avisoSinistro.setTelefoneSolicitante2((Integer) this.getParameter("NUM_TELEFONE2", Integer.class));
		avisoSinistro.setDddFaxSolicitante((Integer) this.getParameter("NUM_DDD_FAX", Integer.class));
		avisoSinistro.setFaxSolicitante((Integer) this.getParameter("NUM_FAX", Integer.class));
		avisoSinistro.setEmail((String) this.getParameter("DSC_EMAIL", String.class));
		avisoSinistro.setContatoCom((String) this.getParameter("IDC_CONTATO", String.class));
		avisoSinistro.setNomeCorretor((String) this.getParameter("NOM_CORRETOR", String.class));
		avisoSinistro.setDddCorretor((Integer) this.getParameter("NUM_DDD_CORRETOR", Integer.class));
		avisoSinistro.setTelefoneCorretor((Integer) this.getParameter("NUM_TELEFONE_CORRETOR", Integer.class));
		avisoSinistro.setNomeCorretor2((String) this.getParameter("NOM_CORRETOR2", String.class));
		avisoSinistro.setDataContratacao((Date) this.getParameter("DAT_CONTRATACAO", Date.class));
		avisoSinistro.setDataInicioVigencia((Date) this.getParameter("DAT_INICIO_VIGENCIA", Date.class));
		avisoSinistro.setNumeroProposta((String) this.getParameter("NUM_PROPOSTA", String.class));
		avisoSinistro.setGarantias((String[])this.getParameter("IDC_GARANTIA_ATINGIDA", String[].class));
		avisoSinistro.setDataSinistro((Date) this.getParameter("DAT_SINISTRO", Date.class));
		avisoSinistro.setEnderecoSinistro((String) this.getParameter("ENDERECO_SINISTRO", String.class));
		avisoSinistro.setBairroSinistro((String) this.getParameter("BAIRRO_SINISTRO", String.class));
		avisoSinistro.setCidadeSinistro((String) this.getParameter("CIDADE_SINISTRO", String.class));
		avisoSinistro.setUfSinistro((String) this.getParameter("SIG_UF_SINISTRO", String.class));
		avisoSinistro.setDescricaoSinistro((String) this.getParameter("DSC_SINISTRO", String.class));
		avisoSinistro.setPrejuizoSinistro((Integer)this.getParameter("PREJUIZO_SINISTRO", Integer.class));

		
		// The key EmailDestinoEmpresarial must stay equal to
		// ConfiguracaoDataProvider.PROPERTY_EMAIL_DESTINO_EMPRESARIAL, or the lookup will not read
		// the address the configuration screen saved.
		AvisoSinistroEmailManager avisoSinistroEmailManager = new AvisoSinistroEmailManager();
		String serviceInstanceId = source.getSourceContext().getServiceInstanceConfig().getId();  
		String emailDestino = avisoSinistroEmailManager.getEmailDestino(sessionConfig, "EmailDestinoEmpresarial", serviceInstanceId, transaction);
		avisoSinistroEmailManager.sendMail(sessionConfig, emailDestino, avisoSinistro, transaction);
		avisoSinistroEmailManager.addAvisoSinistro(avisoSinistro,transaction);

		this.addDefaultResponse();
	}
	
}
