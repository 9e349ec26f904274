package evtavia.service.vendaresidencialsms.manager;

import java.util.Map;

import lumis.portal.PortalException;

import evtavia.service.vendaresidencialsms.to.VendaResidencialSmsTO;

/**
 * Tabela de preços do hotsite de venda residencial pelo Zap; same table and layout as the SMS
 * one, rows with IDC_ZAP = 1.
 */
public class VendaResidencialZapManager {

	private static final VendaResidencialZapManager instance = new VendaResidencialZapManager();

	protected VendaResidencialZapManager() {
	}

	public static VendaResidencialZapManager getInstance() {
		return instance;
	}

	/**
	 * The Zap hotsite's price table (SASVR_PLANO_VENDA_RESID rows with IDC_ZAP = 1), by plan code.
	 */
	public Map<String, VendaResidencialSmsTO> getValores() throws PortalException {
		return VendaResidencialSmsManager.getValores(true);
	}
}
