/*
 * Handles an incentivized-project form submission. It first checks the reCAPTCHA answer. It then
 * copies the request parameters into a ProjetosIncentivados object and turns each of the four law
 * flags into "Sim" or "Não". It replaces the upload parameter with file data built from its id and
 * sends mail through ProjetosIncentivadosManager. Only after that does it let the parent handler
 * store the row and add the default response.
 */
package sai.service.projetosincentivados;

import lumis.doui.source.field.type.FilesDataType;
import lumis.doui.table.TableAddDataProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.file.FilesConfig;
import lumis.portal.manager.ManagerFactory;

import evtavia.util.ReCaptchaUtil;

public class ProjetosIncentivadosProcessActionHandler extends TableAddDataProcessActionHandler {

	@Override
	public void processAction() throws PortalException {
		
		// Runs first, so a rejected captcha throws a PortalException before any mail is sent or
		// any row is stored.
		validarCaptcha();
		
		ProjetosIncentivados projetosIncentivados = new ProjetosIncentivados();
		
		projetosIncentivados.setNomeProponente((String)getParameter("NME_PROPONENTE", String.class));
		projetosIncentivados.setCpfCnpj((String)getParameter("NUM_CNPJ_CPF_MASK", String.class));
		projetosIncentivados.setEndereco((String)getParameter("DSC_ENDERECO", String.class));
		projetosIncentivados.setCep((String)getParameter("NUM_CEP_MASK", String.class));
		projetosIncentivados.setEstado((String)getParameter("SIG_UF", String.class));
		projetosIncentivados.setCidade((String)getParameter("NME_CIDADE", String.class));
		projetosIncentivados.setTelefone((String)getParameter("NUM_TELEFONE_MASK", String.class));
		projetosIncentivados.setEmail((String)getParameter("DSC_EMAIL", String.class));
		projetosIncentivados.setAnoRealizacao((String)getParameter("DSC_ANO_REALIZ", String.class));
		projetosIncentivados.setValorAporte((String)getParameter("VAL_APORTE", String.class));
		
		// Each flag is compared case-insensitively with "true", and any other text, such as
		// "false" or "on", gives "Não". The parameter must be sent, because equalsIgnoreCase is
		// called on it directly and a missing value throws a NullPointerException.
		if( ((String)getParameter("FLG_LEI_INCENTIVO", String.class)).equalsIgnoreCase("true")){
			projetosIncentivados.setAprovLeiIncentivo("Sim");
		}else{
			projetosIncentivados.setAprovLeiIncentivo("Não");
		}
		
		if(((String)getParameter("FLG_LEI_FED_ESPORTE", String.class)).equalsIgnoreCase("true")){
			projetosIncentivados.setLeiFederalEsporte("Sim");
		}else{
			projetosIncentivados.setLeiFederalEsporte("Não");
		}
		
		if(((String)getParameter("FLG_LEI_MUNIC_CULTURA", String.class)).equalsIgnoreCase("true")){
			projetosIncentivados.setLeiMunicipalCultura("Sim");
		}else{
			projetosIncentivados.setLeiMunicipalCultura("Não");
		}
		
		if(((String)getParameter("FLG_LEI_FED_CULTURA", String.class)).equalsIgnoreCase("true")){
			projetosIncentivados.setLeiFederalCultura("Sim");
		}else{
			projetosIncentivados.setLeiFederalCultura("Não");
		}
		
		projetosIncentivados.setArt18DOU((String)getParameter("NUM_DOU_ARTIGO18", String.class));
		projetosIncentivados.setArt26DOU((String)getParameter("NUM_DOU_ARTIGO26", String.class));
		projetosIncentivados.setLocalRealizacao((String)getParameter("DSC_LOCAL_REALIZ", String.class));
		projetosIncentivados.setDescProjeto((String)getParameter("DSC_PROJETO", String.class));

		// The upload id is kept as a String so the same value feeds both the mail and the file
		// data built below.
		String filesId = (String)getParameter("COD_ARQUIVO_UPLOAD");			
		FilesConfig filesConfig = new FilesConfig();
		filesConfig.setId(filesId);
		FilesDataType.Data file = new FilesDataType.Data(filesConfig);
		// Overwrites the parameter with FilesDataType data wrapping a FilesConfig of that id, so
		// super.processAction, which runs later, sees the wrapped value and not the raw id.
		setParameter("COD_ARQUIVO_UPLOAD", file);
		String serviceInstanceId = douiContext.getRequest().getServiceInstanceConfig().getId();
		ProjetosIncentivadosManager manager = new ProjetosIncentivadosManager();
		// Mail is sent in the same transaction before super.processAction stores the row, so if
		// sendMail throws, the insert and the default response do not happen.
		manager.sendMail(sessionConfig, projetosIncentivados,transaction, serviceInstanceId,filesId);
		super.processAction();
		addDefaultResponse();
	}
	
	/**
	 * Validates the g-recaptcha-response parameter with the PROJETOS_INCENTIVADOS secret and the
	 * channel of the current service instance, loaded through the channel manager with the current
	 * session and transaction. A false result throws a PortalException carrying the user-facing
	 * message.
	 */
	private void validarCaptcha() throws PortalException{
		
		if ( !ReCaptchaUtil.validarReCaptcha2(	
				 (String)getParameter ("g-recaptcha-response", String.class), 
				 ReCaptchaUtil.ReCaptchaSecret.PROJETOS_INCENTIVADOS, 
				 ManagerFactory.getChannelManager().get(sessionConfig, this.douiContext.getRequest().getServiceInstanceConfig().getChannelId(),transaction))){
			throw new PortalException("Captcha inválida, tente novamente.");
		}
		
	}
}
