/*
 * Stores an uploaded form file and records its id in the current service instance's custom
 * properties. If the formulario parameter holds a file, it is added to the file manager under this
 * service instance. Each customProperties/customProperty node in the action XML then either
 * receives the new file id or, when no file was sent, has its property deleted.
 */
package br.com.evtavia.arealogada.service.auto.reembolso.processaction;

import java.io.File;

import lumis.doui.DouiException;
import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.field.type.FileDataType;
import lumis.portal.PortalException;
import lumis.portal.file.FileConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinstance.IServiceInstanceManager;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class FormularioProcessAction extends ProcessActionHandler {
	
	public void processAction() throws PortalException {
		FileDataType.Data foto = (FileDataType.Data) getParameter("formulario");
		String fileId = null;
		if(foto != null){
			try{
				// Registers the temporary upload with the file manager as a file owned by the
				// current service instance.
				FileConfig fileConfig = ManagerFactory.getFileManager().add(sessionConfig, foto.getName(), new File(foto.getFullPath()), foto.getContentType(), douiContext.getRequest().getServiceInstanceConfig().getId(), transaction);
				fileId = fileConfig.getId();
			}catch (Exception e) {
				// A failed upload stops the action, so the stored properties are left as they are.
				if (e instanceof PortalException)
					throw (PortalException) e;
				// Checked exceptions that are not portal exceptions are wrapped unchecked.
				throw new RuntimeException(e);
			}
		}	
		
		Node[] propertyNodes = XmlUtil.selectNodes("customProperties/customProperty", processActionNode);
		
		for(Node propertyNode : propertyNodes){
			String customPropertyName = XmlUtil.readAttributeString("name", propertyNode);
			
			// Because this check sits inside the loop, a missing source fails only when at least
			// one property node exists.
			if (source == null)
				throw new DouiException("STR_VALID_SOURCE_NOT_SPECIFIED");
			
			String customPropertyValue = fileId;
			IServiceInstanceManager serviceInstanceManager = ManagerFactory.getServiceInstanceManager();;
			
			// A null file id deletes the property, so submitting the form without a file clears
			// any previously stored id.
			if (customPropertyValue != null)
				serviceInstanceManager.setCustomProperty(douiContext.getRequest().getSessionConfig(), douiContext.getRequest().getServiceInstanceConfig().getId(), customPropertyName, customPropertyValue, transaction);
			else
				serviceInstanceManager.deleteCustomProperty(douiContext.getRequest().getSessionConfig(), douiContext.getRequest().getServiceInstanceConfig().getId(), customPropertyName, transaction);
		
		}
		addDefaultResponse();
	}
}
