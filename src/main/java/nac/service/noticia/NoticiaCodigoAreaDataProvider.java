/*
 * Supplies the current service instance's stored area code to a tabular source as one row. It
 * reads the custom property through NoticiaManager and writes it into the first string-typed field
 * of the source.
 */
package nac.service.noticia;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.doui.source.field.type.StringDataType;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

/**
 * Provides the data of the COD_AREA field.
 * 
 */
public class NoticiaCodigoAreaDataProvider implements
		IDataProvider<TabularSource<ITabularSourceField>> {

	/**
	 * Main method.
	 */
	public void loadData(SessionConfig sessionConfig,
			TabularSource<ITabularSourceField> source,
			ITransaction transaction) throws PortalException {
		String customProperty = NoticiaManager.getCustomProperty(source
				.getDouiContext().getRequest().getServiceInstanceConfig()
				.getId());
		// With no stored property, no row is added and the source stays empty.
		if (customProperty != null) {
			String fieldId = null;
			// Only the first StringDataType field, in source order, gets the value; with no such
			// field, nothing is added.
			for (ITabularSourceField field : source.getFields()) {
				if (field.getDataType() instanceof StringDataType) {
					fieldId = field.getId();
					break;
				}
			}
			if (fieldId != null) {
				ISourceData row = source.getData().addRow();
				row.put(fieldId, customProperty);
			}
		}
	}
}
