/*
 * Fills a source with one file value per field. For each field, the current service instance's
 * custom property keyed by the field id holds a file id, which is loaded through the file manager
 * and stored as file data under that same field id.
 */
package br.com.evtavia.arealogada.service.auto.reembolso.dataprovider;

import java.util.Collection;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.field.ISourceField;
import lumis.doui.source.field.type.FileDataType;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.file.FileConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinstance.ServiceInstanceConfig;
import lumis.util.ITransaction;

public class FormularioDataProvider implements IDataProvider<Source<ISourceField>> {
	
	public void loadData(SessionConfig sessionConfig, Source<ISourceField> source, ITransaction transaction)throws PortalException {
		ServiceInstanceConfig currentServiceInstanceConfig = source.getDouiContext().getRequest().getServiceInstanceConfig();
		String serviceInstId = currentServiceInstanceConfig.getId();
		
		Collection<ISourceField> fields = source.getFields();
		ISourceData sourceData = source.getData();

		for (ISourceField field : fields) {
			// A custom property da instancia com o id do campo guarda o id do arquivo
			String fileId = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstId, field.getId(), transaction);
			// Failures of the property or file lookup are not caught here and end loadData for
			// every remaining field.
			FileConfig fileConfig = ManagerFactory.getFileManager().get(sessionConfig, fileId, transaction);
			
			try {
				FileDataType.Data fileData = new FileDataType.Data(fileConfig, null);
				sourceData.put(field.getId(), fileData);
			}
			catch (Exception e) {
				// If wrapping the file config throws, only this field is set to null and the loop
				// goes on with the other fields.
				sourceData.put(field.getId(), null);
			}

		}
	}
}
