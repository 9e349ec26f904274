/*
 * Builds the same price table as the SMS data provider, with one row for each map entry and the
 * same seven columns. The difference is that the entries come from VendaResidencialZapManager.
 * PortalException is rethrown as is, and any other exception is wrapped in UnexpectedException.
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

import evtavia.service.vendaresidencialsms.manager.VendaResidencialZapManager;
import evtavia.service.vendaresidencialsms.to.VendaResidencialSmsTO;

public class VendaResidencialZapDataProvider implements IDataProvider<TabularSource<?>> {
	@Override
	public void loadData(SessionConfig sessionConfig, TabularSource<?> source, ITransaction transaction)
										throws PortalException {
		try {
			TabularData tabularData = source.getData();						
			// The Zap manager returns values of the same transfer object type, so the column
			// mapping below is identical to the SMS provider's.
			Map<String, VendaResidencialSmsTO> valores = VendaResidencialZapManager.getInstance().getValores();
			for (Map.Entry<String, VendaResidencialSmsTO> entry : valores.entrySet()){
				VendaResidencialSmsTO value = entry.getValue();				
				String key = entry.getKey();
				ISourceData sourceData = tabularData.addRow();				
				// The map key, not a field of the transfer object, becomes the row id.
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
