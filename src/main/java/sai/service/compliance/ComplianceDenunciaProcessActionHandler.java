/*
 * Handles a compliance report form submission. It validates the reCAPTCHA, collects the filled-in
 * answers under localized labels, and stores any uploaded document. It then stamps a date and a
 * protocol, emails everything through ComplianceDenunciaManager, and finally lets the base
 * table-add handler run. DAT_DENUNCIA and DSC_PROTOCOLO are set as parameters before the base
 * handler runs. Because sendMail turns any failure into a PortalException, a failed email stops
 * the handler before super.processAction is reached.
 */
package sai.service.compliance;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import lumis.doui.source.field.type.FileDataType;
import lumis.doui.table.TableAddDataProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.stability.StableMinor;

import evtavia.util.ReCaptchaUtil;

@StableMinor(version = "7.0", sinceVersion = "4.0")
public class ComplianceDenunciaProcessActionHandler extends TableAddDataProcessActionHandler {
	/**
	 * Formats dates as two-digit day, two-digit month and four-digit year separated by slashes.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	
	@Override
	public void processAction() throws PortalException {
		
		// Runs first, so a rejected captcha throws before any file is stored or mail queued.
		validarCaptcha();
		
		Denuncia denuncia = new Denuncia();
		
		Map<String, String> perguntasRespostasMap = montarCamposEmail();
		
		final Random ran = new Random();
		// One Calendar instant feeds both the displayed date and the protocol, so the two always
		// agree.
		final Calendar data = Calendar.getInstance();
		
		Arquivo arquivo = pegaArquivo();
		// The file is attached only when the file manager returned an id, so a missing or failed
		// upload leaves denuncia without an attachment.
		if(arquivo.getCodArquivo() != null){
			denuncia.setArquivo(arquivo);
		}
		
		denuncia.setDataDenuncia(dateFormat.format(data.getTime()));
		setParameter("DAT_DENUNCIA", dateFormat.format(data.getTime()));
		// The map keeps insertion order, so the date row appears after the form answers and before
		// the protocol row.
		perguntasRespostasMap.put(localize("STR_DATA_DENUNCIA"), denuncia.getDataDenuncia());// Data da denúncia
		
		// The protocol is the report's date and time followed by four random digits.
		denuncia.setProtocolo(new SimpleDateFormat("yyyyMMddHHmmss").format(data.getTime()) + String.format("%04d", ran.nextInt(10000)));
		// The protocol is 18 digits: 14 from the timestamp plus 4 random ones, so a draw of 42
		// becomes 0042.
		setParameter("DSC_PROTOCOLO", denuncia.getProtocolo());
		perguntasRespostasMap.put(localize("STR_CODIGO_DENUNCIA"), denuncia.getProtocolo());// Protocolo (código) da denúncia
		
		// The manager uses this id to read the emailAdministrador custom property that supplies
		// the recipient.
		String serviceInstanceId = douiContext.getRequest().getServiceInstanceConfig().getId();
		ComplianceDenunciaManager manager = new ComplianceDenunciaManager();
		manager.sendMail(sessionConfig, denuncia, perguntasRespostasMap, transaction, serviceInstanceId);

		// Runs only after the mail was queued without error.
		super.processAction();
	}

	/**
	 * Pega os campos do formulário referente ao arquivo e instancia um objeto com eles
	 * 
	 * @return
	 * @throws PortalException
	 */
	private Arquivo pegaArquivo() throws PortalException {
		Arquivo arquivo = new Arquivo();
		
		// Checks the parameter as a String first, then reads the raw value and casts it to the
		// upload data type.
		if(this.getParameter("DSC_DOCUMENTO", String.class) != null){
			FileDataType.Data fileData = (FileDataType.Data) this.getParameter("DSC_DOCUMENTO");
			final String serviceInstanceId = douiContext.getRequest().getServiceInstanceConfig().getId();
			
			if(fileData != null){
				
				arquivo.setFile(new File(fileData.getFullPath()));
				arquivo.setContentTypeOfFile(fileData.getContentType());
				arquivo.setNameOfFile(fileData.getName());
			
				// Registers the upload only when its path names an existing regular file. The file
				// manager stores it under this service instance, inside the current transaction.
				if (arquivo.getFile() != null && arquivo.getFile().isFile()) {
					String codArquivo = ManagerFactory.getFileManager().add(sessionConfig, arquivo.getNameOfFile(), arquivo.getFile(), arquivo.getContentTypeOfFile(), serviceInstanceId, transaction).getId();
					arquivo.setCodArquivo(codArquivo);
				}
			}
		}
		
		return arquivo;
	}

	
	/**
	 * Método para montar Map com os campos informados no formulario para ser utilizado no e-mail
	 */
	private Map<String, String> montarCamposEmail() throws PortalException {
	
	// Each row pairs a form parameter name with a localization key, and row order sets the order
	// of rows in the email.
	String nameLabelMap[][]= 
		{{"DSC_DENUNCIA", "STR_DESCRICAO_DENUNCIA"}, //"Denúncia";
		 {"descricaoTipoDenuncia", "STR_TIPO_DENUNCIA"}, // "Tipo de denúncia";
		 {"conhecimentoFatoDenunciado", "STR_CONHECIMENTO_FATO"}, //"Conhecimento do fato denunciado";
		 {"DSC_EVIDENCIA",	"STR_EVIDENCIAS"}, //"Evidências";
		 {"DSC_CRONOLOGIA_FATO", "STR_MOMENTO_FATO"}, //"Momento do fato";
		 {"DSC_LOCAL_OCORRENCIA", "STR_UNIDADE"}, //"Unidade";
		 {"DSC_PREJUIZO", "STR_PREJUIZO"}, //"Prejuízo";
		 {"DSC_TESTEMUNHA", "STR_TESTEMUNHAS"}, //"Testemunhas";
		 {"NME_DENUNCIANTE", "STR_NOME_DENUNCIANTE"}, // "Nome denunciante";
		 {"DSC_EMAIL_DENUNCIANTE", "STR_EMAIL_DENUNCIANTE"}, //"E-mail denunciante";
		 {"DSC_TEL_DENUNCIANTE", "STR_TELEFONE_DENUNCIANTE"}, //"Tel denunciante";
		 {"DSC_CEL_DENUNCIANTE", "STR_CELULAR_DENUNCIANTE"}};//"Cel denunciante";
	
		Map<String, String> perguntasRespostasMap = new LinkedHashMap<String, String>();
		
		for(int i = 0 ; i < nameLabelMap.length ; i++){
			// Fields the user left absent are skipped, so the email lists only the answers
			// actually submitted.
			if(this.getParameter(nameLabelMap[i][0], String.class) != null){
				perguntasRespostasMap.put(localize(nameLabelMap[i][1]), this.getParameter(nameLabelMap[i][0], String.class));
			}
		}
		
		return perguntasRespostasMap;
	}
	
	
	/**
	 * Faz a validação do captcha preenchido no formulario
	 * @throws PortalException
	 */
	private void validarCaptcha() throws PortalException {
		// Sends the response token, the FALE_COMPLIANCE secret and the channel of this service
		// instance. A false result aborts the whole submission.
		if(!ReCaptchaUtil.validarReCaptcha2((String) this.getParameter("g-recaptcha-response", String.class), ReCaptchaUtil.ReCaptchaSecret.FALE_COMPLIANCE, ManagerFactory.getChannelManager().get(sessionConfig, douiContext.getRequest().getServiceInstanceConfig().getChannelId(), transaction))) {
			throw new PortalException("Captcha inválida, tente novamente.");
		}
	}
}
