/*
 * Builds the Recadastramento request URL: the configured service name selects a properties key,
 * that key's URL template is loaded, and the user code given at construction is placed into it.
 */
package saude.service.prestador.recadastramento.urlresolver;

import javax.servlet.http.HttpServletRequest;

import lumis.portal.PortalException;

import saude.service.common.rest.config.Config;
import saude.service.common.rest.properties.CommonRestPropertiesLoader;
import saude.service.common.rest.urlresolver.UrlResolver;
import saude.service.common.rest.util.CommonRestConstants;

/**
 * Classe responsável por montar a parte variável da url de request do serviço Web Recadastramento.
 */
public class RecadastramentoUrlResolver implements UrlResolver {
	private String codigoUsuario;

	public RecadastramentoUrlResolver(String codigoUsuario){
		this.codigoUsuario = codigoUsuario;
	}
	
	public String resolveUrl(Config config, HttpServletRequest request) throws PortalException {
		// valueOf throws IllegalArgumentException unless getServico() exactly names a
		// CommonRestConstants constant.
		String key = CommonRestConstants.valueOf(config.getServico())
				.getValue();
		String url = CommonRestPropertiesLoader.getInstance().getValue(key);
		
	    // Replaces every "{0}" in the template, not just the first.
	    url = url.replace("{0}", codigoUsuario);
		
		return url;
	}

}
