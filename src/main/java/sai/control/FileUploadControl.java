/*
 * Data-bound form control that takes an uploaded file, keeps its metadata as a FileDataType.Data
 * value and copies the file under sai/files/<relativePath> in the portal WWW folder. init switches
 * the form to multipart encoding and resolves relativePath from the service instance's Path
 * property. loadFromRequest then uses the _prevFileId, _clearFile, .filename and _replaceFile
 * request parameters to keep, clear, rename or replace the file. setRenderData adds the file id,
 * name and download URLs only while the file manager still finds the file id.
 */
package sai.control;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import lumis.doui.control.ControlContainer;
import lumis.doui.control.ControlException;
import lumis.doui.control.DataBoundControl;
import lumis.doui.control.IControl;
import lumis.doui.source.field.type.FileDataType;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.file.FileDownloadControllerHtml;
import lumis.portal.file.FileParameter;
import lumis.portal.filesystem.PortalBaseFolder;
import lumis.portal.filesystem.PortalFile;
import lumis.portal.manager.ManagerFactory;
import lumis.util.ITransaction;
import lumis.util.PortalUtil;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class FileUploadControl extends DataBoundControl
{
	/**
	 * Folder under sai/files for this service instance; set in init and used by each upload copy.
	 */
	private String relativePath;

	protected String getFilenameParameterName (String fieldId)
	{
		// Request parameter carrying a new name for an existing file, e.g. field id doc gives
		// doc.filename.
		return fieldId + ".filename";
	}

	@Override
	public void init(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl) throws PortalException
	{
		super.init(controlDefinitionNode, controlContainer, parentControl);
		// Multipart encoding is needed for the browser to send the file content that
		// getFileParameter reads.
		controlContainer.getFormControl().setEncodingType("multipart/form-data"); //$NON-NLS-1$

		ITransaction transaction = controlContainer.getDouiContext().getTransaction();
		SessionConfig sessionConfig = controlContainer.getDouiContext().getRequest().getSessionConfig();
		String serviceInterfaceInstanceId = controlContainer.getDouiContext().getRequest().getServiceInterfaceInstanceId();
		String serviceInstanceId = ManagerFactory.getServiceInterfaceInstanceManager().get(sessionConfig,
				serviceInterfaceInstanceId, transaction).getServiceInstanceId();
		relativePath = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId,
				"Path", transaction);
		// Without a Path property, files go to a folder named after the service instance id.
		if(relativePath==null)
			relativePath=serviceInstanceId;
	}
	
	@Override
	public void buildSubControls() throws PortalException
	{
		super.buildSubControls();
		autoAddValidators();
	}

	/**
	 * O conteúdo do campo é um arquivo.
	 */
	protected Class getValueClass() throws PortalException
	{
		return FileDataType.Data.class;
	}

	public void loadFromRequest() throws PortalException
	{
		super.loadFromRequest();

		// verifica se um arquivo já foi enviado anteriormente para o servidor
		String previousFileId = douiContext.getRequest().getParameter(getId() + "_prevFileId");
		// A value bound from the request takes precedence; the previous file id is used only when
		// nothing was bound.
		if (getValue() == null && previousFileId != null) {
			// o ID do arquivo ainda é válido,
			// então mantém ele como valor do data bound control
			setValue(previousFileId);
		}
		
		FileDataType.Data fileValue = (FileDataType.Data)getValue();

		boolean clearFile = Boolean.parseBoolean(douiContext.getRequest().getParameter(getId() + "_clearFile"));

		// A missing _clearFile parameter parses as false; clearing only drops the full path on the
		// current value, and no copied file is deleted here.
		if (clearFile)
		{
			// A remoção do arquivo atual foi solicitada
			if(fileValue != null)
				fileValue.setFullPath(null);
		}
		else
		{
			String fileName = douiContext.getRequest().getParameter(getFilenameParameterName(getId()));
			// A rename applies only to an existing value; with no value the method returns without
			// storing anything.
			if (fileName != null)
			{
				// Foi informado o nome de um arquivo existente
				if(fileValue == null)
					return;
				fileValue.setName(fileName);
			}
			else
			{
				// -- Verifica se um arquivo está sendo enviado na requisição
				
				boolean storeUploadedFile = false;
				// With no previous upload any sent file is stored; with one, only when
				// _replaceFile is true.
				if (previousFileId == null) {
					// não existe um arquivo anterior enviado,
					// então um arquivo está sendo enviado agora
					storeUploadedFile = true;
				} else {
					// verifica se o usuário solicitou a substituição do arquivo
					storeUploadedFile = Boolean.parseBoolean(douiContext.getRequest().getParameter(getId()+"_replaceFile"));
				}
				
				// obtém o arquivo enviado na requisição
				FileParameter fileParameter = douiContext.getRequest().getFileParameter(this.getId());				
				// Returns without change when no file part arrived or replacement was not
				// requested.
				boolean fileSent = fileParameter!=null && storeUploadedFile;
				if (!fileSent)
				{
					// não está sendo enviado arquivo algum
					return;
				}

				try
				{
					if(fileValue == null)
						fileValue = new FileDataType.Data();
					// A replacement keeps the previous file id; a first upload gets a new GUID.
					if (previousFileId != null) {						
						fileValue.setFileId(previousFileId);
					} else {
						fileValue.setFileId(PortalUtil.generateNewGuid());
					}
					fileValue.setContentType(fileParameter.getContentType());
					fileValue.setFileSize(fileParameter.getSize());
					fileValue.setFullPath(fileParameter.getCanonicalPath());
					fileValue.setName(fileParameter.getName());
					// Absolute folder under the portal WWW base, e.g. relativePath abc gives the
					// location of /sai/files/abc.
					String srtPath = PortalBaseFolder.WWW.getAbsolutePath("/sai/files/"+relativePath);
					ManagerFactory.getFileSystemManager().copyFile(
							new PortalFile(fileParameter.getCanonicalPath()), 
							new PortalFile(getTargetPath(srtPath, fileParameter.getName())));
					setValue(fileValue);
				}
				catch (IOException e)
				{
					// IO failures from path resolution or copying become UnexpectedException; a
					// ControlException for an invalid name is not caught here and passes through.
					throw new UnexpectedException(e);
				}
			}
		}
	}

	/**
	 * Keeps only the text after the last / or \, e.g. C:\docs\a.pdf gives a.pdf, then
	 * canonicalizes both paths and rejects any target whose parent is not the folder itself: ..
	 * resolves above the folder, and an empty name from a path ending in a separator resolves to
	 * the folder, so both throw.
	 */
	private static String getTargetPath(String folderPath, String fileName) throws IOException, ControlException
	{
		String baseName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
		File folder = new File(folderPath).getCanonicalFile();
		File target = new File(folder, baseName).getCanonicalFile();
		if (!folder.equals(target.getParentFile()))
			throw new ControlException("Nome de arquivo inválido");
		return target.getPath();
	}

	public void setRenderData() throws PortalException
	{
		super.setRenderData();
		
		FileDataType.Data fileValue = (FileDataType.Data)getValue();

		// Every dot in the id becomes an underscore, e.g. form.doc gives form_doc; the dot is
		// escaped because replaceAll takes a regular expression.
		XmlUtil.addTextNode(controlDefinitionNode, "data", "suffixId", getId().replaceAll("\\.","_"));

		// Download data is rendered only when the file manager still finds the stored file id;
		// otherwise only suffixId is added.
		if(fileValue != null && ManagerFactory.getFileManager().get(douiContext.getRequest().getSessionConfig(), 
				fileValue.getFileId(), douiContext.getTransaction()) != null)
		{
			XmlUtil.addTextNode(controlDefinitionNode, "data", "fileId", fileValue.getFileId());
			XmlUtil.addTextNode(controlDefinitionNode, "data", "filename", fileValue.getName());
			XmlUtil.addTextNode(controlDefinitionNode, "data", "url", FileDownloadControllerHtml.getFileDownloadUrl(
					fileValue.getFileId()).toString());
			XmlUtil.addTextNode(controlDefinitionNode, "data", "inlineUrl", FileDownloadControllerHtml.getFileDownloadUrl(
					fileValue.getFileId(), true).toString());
			XmlUtil.addTextNode(controlDefinitionNode, "data", "filenameField", getFilenameParameterName(this.getId()));
			XmlUtil.addTextNode(controlDefinitionNode, "data", "formName", controlContainer.getFormName());
		}
	}

	protected Map<String,String> getStringsToLocalize()
	{
		Map<String, String> strings = new HashMap<String, String>();
		strings.put("STR_DOWNLOAD", "STR_DOWNLOAD");
		strings.put("STR_FILE_NOT_FOUND", "STR_FILE_NOT_FOUND");
		strings.put("STR_UPLOAD", "STR_UPLOAD");
		strings.put("STR_CANCEL_UPLOAD", "STR_CANCEL_UPLOAD");
		strings.put("STR_REMOVE", "STR_REMOVE");
		strings.put("STR_FILE_REMOVED", "STR_FILE_REMOVED");
		return strings;
	}

	
	@Override
	protected String getScriptGetValuesFunctionImplementation()
			throws ControlException, PortalException {
		// When the form's _clearFile element has value true, the client script returns an empty
		// array, so a cleared file adds no value; the snippet expects a formName variable from the
		// surrounding script.
		return "var form = document.forms[formName]; " +
				"var clearFile = form.elements['"+getId()+"_clearFile']; " +
				"if (clearFile && clearFile.value == 'true') {return new Array(); } " ;
	}
	
	
}
