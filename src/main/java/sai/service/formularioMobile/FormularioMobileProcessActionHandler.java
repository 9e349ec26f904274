/*
 * Processes the mobile support form. It validates the reCAPTCHA and checks that each of up to five
 * attachments is an image, then copies the request parameters into a FormularioMobile. Each
 * uploaded file is registered with the portal file manager and turned into a public URL, and the
 * notification e-mail is sent through FormularioMobileManager. Only after the mail is queued does
 * it call the superclass to insert the table row, then it adds the default response and clears the
 * itemId request attribute.
 */
package sai.service.formularioMobile;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import lumis.doui.source.field.type.FileDataType.Data;
import lumis.doui.table.TableAddDataProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.file.FileConfig;
import lumis.portal.file.metadata.FileMacrotype;
import lumis.portal.file.metadata.IFileMetadata;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.manager.ManagerFactoryInternal;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import evtavia.util.ReCaptchaUtil;
import evtavia.util.ReCaptchaUtil.ReCaptchaSecret;

public class FormularioMobileProcessActionHandler extends TableAddDataProcessActionHandler {
    /**
     * Used only to record an encoding failure in getUrlImage.
     */
    Log logger = LogFactory.getLog(this.getClass());
    
	private static final String O_QUE_FAZER = "O_QUE_FAZER";
	
	/**
	 * The number of attachment slots, read as parameters COD_ANEXO1_SOL_SUP through
	 * COD_ANEXO5_SOL_SUP.
	 */
	private static final int QTD_ANEXOS_FORM = 5;
	
	@Override
	public void processAction() throws PortalException {
		
		// Both validations run before any file is registered or any mail is queued, so a rejected
		// request stores nothing.
		this.validarCaptcha();
		this.validarExtensoesArquivos(QTD_ANEXOS_FORM);
		
		FormularioMobile formularioMobile = new FormularioMobile();
		
		formularioMobile.setNome((String) this.getParameter("NOME", String.class));
		formularioMobile.setTelefone((String) this.getParameter("TELEFONE", String.class));
		formularioMobile.setEmail((String) this.getParameter("EMAIL", String.class));
		// The raw code is stored first. Codes "1" to "5" are then replaced by their labels, so "3"
		// becomes "Sugestão", while any other value is kept as sent.
		formularioMobile.setTipoFormulario((String) this.getParameter(O_QUE_FAZER, String.class));
		
		if ("1".equals(this.getParameter(O_QUE_FAZER, String.class))) {
			formularioMobile.setTipoFormulario("Pergunta");
		} else if ("2".equals(this.getParameter(O_QUE_FAZER, String.class))) {
			formularioMobile.setTipoFormulario("Crítica");
		} else if ("3".equals(this.getParameter(O_QUE_FAZER, String.class))) {
			formularioMobile.setTipoFormulario("Sugestão");
		} else if ("4".equals(this.getParameter(O_QUE_FAZER, String.class))) {
			formularioMobile.setTipoFormulario("Elogio");
		} else if ("5".equals(this.getParameter(O_QUE_FAZER, String.class))) {
			formularioMobile.setTipoFormulario("Problema");
		}
		
		formularioMobile.setTipoCelular((String) this.getParameter("TIPO_CELULAR", String.class));
		formularioMobile.setTipoSo((String) this.getParameter("TIPO_SO", String.class));
		formularioMobile.setDetalhe((String) this.getParameter("DETALHE", String.class));
		
		formularioMobile.setIdcAppSolSuport((String) this.getParameter("IDC_APP_SOL_SUPORT", String.class));
		formularioMobile.setDscLoginUsuAplicat((String) this.getParameter("DSC_LOGIN_USU_APLICAT", String.class));
		
		// Each present attachment is registered with the file manager at this point, before the
		// mail is sent and before the row is inserted.
		formularioMobile.setAnexo1SolSuporte(getUrlImage((Data) this.getParameter("COD_ANEXO1_SOL_SUP", Data.class)));
		formularioMobile.setAnexo2SolSuporte(getUrlImage((Data) this.getParameter("COD_ANEXO2_SOL_SUP", Data.class)));
		formularioMobile.setAnexo3SolSuporte(getUrlImage((Data) this.getParameter("COD_ANEXO3_SOL_SUP", Data.class)));
		formularioMobile.setAnexo4SolSuporte(getUrlImage((Data) this.getParameter("COD_ANEXO4_SOL_SUP", Data.class)));
		formularioMobile.setAnexo5SolSuporte(getUrlImage((Data) this.getParameter("COD_ANEXO5_SOL_SUP", Data.class)));
		
		String serviceInstanceId = douiContext.getRequest().getServiceInstanceConfig().getId();
		
		FormularioMobileManager manager = new FormularioMobileManager();
		
		// The mail is queued before super.processAction, so a mail failure aborts the request
		// before the row is added. Both steps share the same transaction.
		manager.sendMail(sessionConfig, formularioMobile, transaction, serviceInstanceId);
		
		super.processAction();
		
		this.addDefaultResponse();
		this.douiContext.getRequest().setAttribute("itemId", "");
		
	}
	
	/**
	 * Valida o captcha recebido no request.
	 * @throws PortalException se o captcha for inválido
	 */
	private void validarCaptcha() throws PortalException {
		String response = (String) this.getParameter("g-recaptcha-response", String.class);

		if (!ReCaptchaUtil.validarReCaptcha2(response,
				ReCaptchaSecret.FORMULARIO_MOBILE,
					ManagerFactory.getChannelManager().get(sessionConfig, this.douiContext.getRequest()
							.getServiceInstanceConfig().getChannelId(), transaction))) {
			throw new PortalException("Captcha inválida, tente novamente.");
		}
	}

	@SuppressWarnings("deprecation")
	private String getUrlImage(Data fileData) throws PortalException {
		String fileUrl = "";

		if (fileData != null) {
			// Stores the uploaded file under this service instance and returns its file
			// configuration, which supplies the path and name used to build the URL.
			FileConfig fileConfig = ManagerFactory
					.getFileManager()
					.add(sessionConfig,
							fileData.getName(),
							new File(fileData.getFullPath()),
							fileData.getContentType(),
							this.douiContext.getRequest().getServiceInstanceConfig().getId(),
							this.transaction);

			String baseUrl = ManagerFactoryInternal.getWebsiteManager().getDefaultWebsite().getMainNonSecureBaseURL().toString();
			// Removes the file name from the stored path to leave its folder. For example,
			// "a/b/foto.png" with the name "foto.png" gives "a/b/".
			String fullPathUrl = fileConfig.getFullPath().replace(fileConfig.getName(), "");

			try {
				// The name is URL-encoded as UTF-8, with "+" changed to "%20". So "my photo.png"
				// becomes ".../data/a/b/my%20photo.png" after the default website's non-secure
				// base URL.
				fileUrl = baseUrl + "/data/" + fullPathUrl + URLEncoder.encode(fileConfig.getName(), "UTF-8").replace("+", "%20");
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this branch is not
				// expected to run; if it does, the empty URL is returned.
				logger.debug("getUrlImage: ", e);
			}
		}

		return fileUrl;
	}
	
	/**
	 * Valida as extensões dos arquivos para permitir apenas imagens.
	 * 
	 * @throws PortalException se algum anexo não for imagem
	 */
	private void validarExtensoesArquivos(int qtdAnexosForm) throws PortalException {
		StringBuilder sb = new StringBuilder();
		
		// Builds each slot's parameter name from i and collects messages for every offending slot,
		// so a single exception reports all bad attachments together.
		for(int i=1; i <= qtdAnexosForm; i++){
			Data fileDataImg = (Data) this.getParameter("COD_ANEXO" + i + "_SOL_SUP", Data.class);

			if (fileDataImg != null) { // arquivo anexo
				if (!this.isImage(fileDataImg)) {
					sb.append("Anexo " + i + ": Extensão do arquivo não suportada. Extensões suportadas: JPG, JPEG, PNG e GIF.");
				}
			}
		}

		if (sb.length() > 0) {
			throw new PortalException(sb.toString());
		}
	}
	
	/**
	 * Verifica se um arquivo é ou não uma imagem.
	 * 
	 * @param fileDataImg arquivo anexado
	 * @return true se o macrotipo do arquivo for imagem
	 */
	private boolean isImage(Data fileDataImg) {
		IFileMetadata metadata = fileDataImg.getMetadata();

		FileMacrotype macroType = metadata.getMacroType();

		// Returns true only when the file metadata reports the IMAGE macro type; the file name is
		// not examined.
		return String.valueOf(FileMacrotype.IMAGE).equals(macroType.name());
	}
}
