/*
 * Loads at most one row with the contact data of the insured person identified by the "cpfCnpj"
 * source parameter. The parameter is reduced to digits and sent to the central attendance web
 * service manager. When data comes back, the row holds the masked CPF/CNPJ, the trimmed name, the
 * email and the masked mobile number. A critical service error puts its message in the request
 * attribute "wserror" and in the source data under "error" instead of propagating.
 */
package br.com.evtavia.arealogada.service.centraldeatendimento.dataprovider;

import br.com.evtavia.arealogada.exception.AreaLogadaCriticaException;
import br.com.evtavia.arealogada.service.centraldeatendimento.util.Mascaras;
import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;
import br.com.evtavia.arealogada.webservice.manager.bean.DadosSegurado;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

/**
 * Carrega os dados do segurado para exibição da tela de consulta
 *
 */
public class CadastroSeguradoDataProvider implements IDataProvider<TabularSource<?>> {

	@Override
	public void loadData(SessionConfig session,
			TabularSource<?> source, ITransaction transaction) throws PortalException {
		String cpfCnpj = (String) source.getParameterValue("cpfCnpj");
		if (cpfCnpj != null) {
			// A masked entry such as "123.456.789-01" becomes "12345678901", so the service
			// receives digits only; the row is re-masked for display.
			cpfCnpj = cpfCnpj.replaceAll("[^0-9]","");
			try {
				DadosSegurado dados  = WebServiceManagerFactory.getCentralAtendimentoManager().getDadosSegurado(cpfCnpj);
				// A null result adds no row and sets no error, so the screen shows no data.
				if(dados != null){
					TabularData data = source.getData();
					ISourceData row = data.addRow();
					row.put("cpfCnpj",Mascaras.aplicarMascaraCpfCnpj(cpfCnpj));
					// The name is trimmed only when present; a null name stays null.
					row.put("nomeSegurado",dados.getNomeSegurado()!=null?dados.getNomeSegurado().trim():null);
					row.put("email",dados.getEmail());
					row.put("celular",Mascaras.aplicarMascaraCelular(dados.getCelular()));
				}
			} catch (AreaLogadaCriticaException crit){
				// Only AreaLogadaCriticaException is caught here; its message is stored in two
				// places so the view can read it either way, and other exceptions propagate.
				source.getDouiContext().getRequest().setAttribute("wserror", crit.getMessage());
				source.getData().put("error", crit.getMessage());
			}
		}
	}
}
