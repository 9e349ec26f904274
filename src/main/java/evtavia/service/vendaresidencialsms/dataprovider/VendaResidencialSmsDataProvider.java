/*
 * Fills a tabular portal source with one row for each plan price entry held by
 * VendaResidencialSmsManager. loadData reads the manager's map and adds a row for each entry. It
 * copies the map key into "id" and the six fields of the transfer object into columns of the same
 * names. PortalException passes through unchanged, and any other exception is wrapped in
 * UnexpectedException.
 */
package evtavia.service.vendaresidencialsms.dataprovider;

import java.util.Map;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import evtavia.service.vendaresidencialsms.manager.VendaResidencialSmsManager;
import evtavia.service.vendaresidencialsms.to.VendaResidencialSmsTO;

public class VendaResidencialSmsDataProvider implements IDataProvider<TabularSource<?>> {
	@Override
	public void loadData(SessionConfig sessionConfig, TabularSource<?> source, ITransaction transaction)
										throws PortalException {
		try {
			// Rows are appended to the data the source already holds, so an empty map adds
			// nothing.
			TabularData tabularData = source.getData();						
			Map<String, VendaResidencialSmsTO> valores = VendaResidencialSmsManager.getInstance().getValores();
			for (Map.Entry<String, VendaResidencialSmsTO> entry : valores.entrySet()){
				VendaResidencialSmsTO value = entry.getValue();				
				String key = entry.getKey();
				ISourceData sourceData = tabularData.addRow();				
				// The map key serves as the row id, not a field of the transfer object. It is the
				// same kind of key that the form action checks against getValores().
				sourceData.put("id", key);
				sourceData.put("tipoResidencia", value.getTipoResidencia());
				sourceData.put("plano", value.getPlano());
				sourceData.put("assistencia", value.getAssistencia());
				sourceData.put("valor", value.getValor());
				sourceData.put("formaPagamento1", value.getFormaPagamento1());
				sourceData.put("formaPagamento2", value.getFormaPagamento2());
			}
		}
		catch (PortalException e) {
			throw e;
		}
		catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}
}
