/*
 * Handles the fraud-report form submission: it checks the reCAPTCHA answer, copies the form fields
 * into a Denuncia, stores any uploaded file through the portal file manager, and reads the
 * destination code from the "destino" custom property of the interface instance. DenunciaManager
 * then queues the e-mail and saves the record, all within the handler's transaction.
 */
package sai.service.denuncia;

import java.io.File;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.doui.source.field.ISourceField;
import lumis.doui.source.field.type.FileDataType;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;

import evtavia.util.ReCaptchaUtil;

public class DenunciaProcessActionHandler extends ProcessActionHandler<Source<ISourceField>> {

	public void processAction() throws PortalException {
		//Validação Captcha		
		validarCaptcha();
		
		Denuncia denuncia = new Denuncia();

		// Campos do formulário
		String dataHora = getParameter("DTA_DATA_HORA", String.class);
		String local = getParameter("DSC_LOCAL", String.class);
		String cidade = getParameter("DSC_CIDADE", String.class);
		String estado = getParameter("DSC_ESTADO", String.class);
		String apolice = getParameter("NUM_APOLICE", String.class);
		String envolvidos = getParameter("DSC_ENVOLVIDOS", String.class);
		String descricao = getParameter("DSC_DESCRICAO", String.class);

		denuncia.setDataHora(dataHora);
		denuncia.setLocal(local);
		denuncia.setCidade(cidade);
		denuncia.setEstado(estado);
		denuncia.setApolice(apolice);
		denuncia.setEnvolvidos(envolvidos);
		denuncia.setDescricao(descricao);

		FileDataType.Data fileData = (FileDataType.Data) getParameter("COD_ARQUIVO");
		File file = null;
		String contentTypeOfFile = "";
		String nameOfFile = "";
		String codArquivo = "";
		final String serviceInstanceId = douiContext.getRequest().getServiceInstanceConfig().getId();
		
		// codArquivo stays empty when nothing was uploaded or the uploaded path is not a regular
		// file; the file object still goes to sendMail, which makes the same isFile check.
		if (fileData != null) { // file is null when no file is uploaded
			
			file = new File(fileData.getFullPath());
			contentTypeOfFile = fileData.getContentType();
			nameOfFile = fileData.getName();

			if(file.isFile()) {
				codArquivo = ManagerFactory.getFileManager().add(sessionConfig, nameOfFile, file, contentTypeOfFile, serviceInstanceId, transaction).getId();
			}
		}
		
		denuncia.setCodArquivo(codArquivo);

		String serviceInterfaceInstanceId = source.getDouiContext().getRequest().getServiceInterfaceInstanceId();
		String idDestino = ManagerFactory.getServiceInterfaceInstanceManager().getCustomProperty(sessionConfig, serviceInterfaceInstanceId, "destino", transaction);
		// The property must hold an integer string; new Integer throws NumberFormatException on
		// anything else, including null.
		denuncia.setDestino(new Integer(idDestino));

		DenunciaManager manager = new DenunciaManager();
		// The mail is queued before the record is saved, so a failure while sending stops the
		// save.
		manager.sendMail(sessionConfig, denuncia, file, contentTypeOfFile, nameOfFile, transaction);
		manager.addAvisoSinistro(denuncia, transaction);

		addDefaultResponse();

	}
	
	private void validarCaptcha() throws PortalException {
		String recaptcha = getParameter("g-recaptcha-response", String.class);					
		// The response token is checked together with the secret selector and the channel of the
		// current service instance.
		if (!ReCaptchaUtil.validarReCaptcha2(recaptcha, ReCaptchaUtil.ReCaptchaSecret.COMITE_AUDITORIA, 
											 ManagerFactory.getChannelManager().get(sessionConfig, douiContext.getRequest().getServiceInstanceConfig().getChannelId(), transaction) 
												)) {
			throw new PortalException("Captcha inválida, tente novamente.");
		}		
	}

}
