/*
 * Single-constant enum holding the Config for the PESQUISAR lookup: URL key "URL_INFO_CADASTRAL",
 * a ReplaceSeguradoUrlResolver and a GET connector, built once when the enum class loads.
 */
package saude.service.segurado.informacaocadastral;

import saude.service.common.rest.config.Config;
import saude.service.common.rest.urlresolver.impl.ReplaceSeguradoUrlResolver;
import saude.service.segurado.sharecare.connector.HttpGETPesquisarSeguradoAtivoInativoConnector;

public enum InformacaoCadastralServices {

	PESQUISAR(new Config("URL_INFO_CADASTRAL", new ReplaceSeguradoUrlResolver(), new HttpGETPesquisarSeguradoAtivoInativoConnector()));
	
	private final Config config;
	
	InformacaoCadastralServices(Config config) {
		this.config=config;
	}
	
	public Config getConfig() {
		return config;
	}
	
}
